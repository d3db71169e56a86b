/*
 * Sets up card scanning and payment card recognition for a host fragment, and tracks whether that
 * option can be offered. Construction registers two activity result launchers on the callbacks'
 * fragment, passes the initial availability to hostFragmentOwner, and starts validation.
 * Validation runs in the supplied coroutine scope. When card recognition is enabled and the device
 * can pay with Visa or Mastercard, it requests a recognition intent from a Wallet payments client
 * and hands success, failure and cancellation to listener objects that receive this host.
 * Otherwise it calls updateAvailability(false).
 */
package app.creditcard.scanner

import android.content.Intent
import android.content.IntentSender
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.MutableLiveData
import app.payment.sdk.GooglePayAvailability
import ch.datatrans.payment.paymentmethods.GooglePayConfig
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import com.google.android.gms.wallet.PaymentCardRecognitionIntentRequest
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.listeners.CardRecognitionListener
import listeners.CardScanCallbacks
import app.listeners.CardScanResultListener
import app.listeners.CompositeTaskListener
import app.payment.observers.OwnerCallbacks
import support.PaymentFailureListener

class CardScanHost(
    scope: LifecycleCoroutineScope,
    listener: CardScanCallbacks,
    val is3dsEnabled: Boolean
) {
    /**
     * Holds the last value given to updateAvailability; while it is true, the availability passed
     * on stays true.
     */
    var pending: Boolean = false
    var intentSender: IntentSender? = null
    val coroutineScope: CoroutineScope = scope
    val hostFragmentCallbacks: CardScanCallbacks = listener
    /**
     * Read once at construction, whereas updateAvailability queries isAvailable() again on each
     * call.
     */
    val showGooglePay: Boolean = GooglePayAvailability.isAvailable()
    val hostFragmentOwner: MutableLiveData<Boolean> = MutableLiveData()
    val cardScanLauncher: ActivityResultLauncher<Intent>
    val googlePayLauncher: ActivityResultLauncher<IntentSenderRequest>

    init {
        val fragment = listener.fragment
        // The Activity Result API requires registration before the fragment reaches STARTED, so
        // both launchers are created here during construction.
        cardScanLauncher = fragment.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            CardScanResultListener(this, 0)
        )
        googlePayLauncher = fragment.registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult(),
            CardRecognitionListener(this)
        )
        hostFragmentOwner.k(GooglePayAvailability.isAvailable())
        startGooglePayValidation()
    }

    fun startGooglePayValidation() {
        // With recognition disabled, no coroutine is launched and availability is updated at once.
        if (GooglePayAvailability.cardRecognitionEnabled) {
            val request = PaymentCardRecognitionIntentRequest.getDefaultInstance()
            coroutineScope.launch {
                val hasGooglePay = GooglePayConfig.hasGooglePay(
                    hostFragmentCallbacks.fragment.requireContext(),
                    listOf(PaymentMethodType.VISA, PaymentMethodType.MASTER_CARD),
                    listOf(
                        GooglePayConfig.AuthenticationMethodType.PAN_ONLY,
                        GooglePayConfig.AuthenticationMethodType.CRYPTOGRAM_3DS
                    ),
                    is3dsEnabled
                )
                if (hasGooglePay) {
                    // The fragment must still be attached here, because requireContext throws
                    // otherwise.
                    val context = hostFragmentCallbacks.fragment.requireContext()
                    val environment = if (is3dsEnabled) {
                        WalletConstants.ENVIRONMENT_TEST
                    } else {
                        WalletConstants.ENVIRONMENT_PRODUCTION
                    }
                    val paymentsClient = Wallet.getPaymentsClient(
                        context,
                        Wallet.WalletOptions.Builder()
                            .setEnvironment(environment)
                            .build()
                    )
                    paymentsClient.getPaymentCardRecognitionIntent(request)
                        .addOnSuccessListener(CompositeTaskListener(this@CardScanHost, 0))
                        .addOnFailureListener(PaymentFailureListener(this@CardScanHost, 0))
                        .addOnCanceledListener(OwnerCallbacks(this@CardScanHost))
                } else {
                    updateAvailability(false)
                }
            }
        } else {
            updateAvailability(false)
        }
    }

    fun updateAvailability(pending: Boolean) {
        this.pending = pending
        // For example, pending false with Google Pay unavailable gives false, while pending true
        // gives true whatever isAvailable() returns.
        hostFragmentOwner.k(pending || GooglePayAvailability.isAvailable())
    }
}
