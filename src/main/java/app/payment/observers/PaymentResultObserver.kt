/*
 * Applies the same index dispatch to values that mostly end a step or launch the next one. Index 5
 * opens the Google Pay sheet through AutoResolveHelper, and index 10 starts RedirectActivity
 * through the fragment's resultLauncher; the other cases close sheets, toggle views or start
 * payment events. Any index not listed, including 11 and up, goes to
 * PCIPTokenizationRequestSheetActivity. The branches are not written in numeric order, which is
 * harmless because each constant is compared by value.
 */
package app.payment.observers

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import app.payment.core.RedirectActivity
import app.creditcard.flow.CardInputFragment
import app.payment.core.card.CardRegistrationFragment
import app.payment.core.card.form.CardFormFragment
import app.payment.core.card.scan.CardScanFragment
import app.payment.core.method.external.ExternalPaymentFragment
import app.payment.core.method.googlepay.PaymentRequestFragment
import app.payment.klarna.KlarnaPaymentFragment
import app.payment.core.method.pairing.PairingFragment
import app.payment.core.method.redirect.RedirectPaymentFragment
import app.payment.core.method.wallet.WalletFlowFragment
import app.payment.core.transaction.AppPlFragment
import ch.datatrans.payment.bottomsheet.tokenization.PCIPTokenizationRequestSheetActivity
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import payment.DeviceDataCollector
import app.ui.ErrorMessage

/**
 * Shared LiveData observer; [caseIndex] selects which screen [target] is and how the value is handled.
 */
class PaymentResultObserver(val target: Any?, val caseIndex: Int): Observer<Any?> {

    override fun onChanged(it: Any?) {
        when (caseIndex){
            1 -> with(target as CardInputFragment){
                // This is a non-null cast, so a null error message throws.
                inputViewModel.payButtonText.k(it as ErrorMessage)
            }
            2 -> with(target as CardRegistrationFragment){
                // Visibility is turned off first, and the close request follows only when no child
                // fragments remain. With children present, the screen just stays hidden.
                registrationViewModel.setVisible(false)
                if(childFragmentManager.fragments.isEmpty()){
                    registrationViewModel.requestClose()
                }
            }

            3 -> with(target as CardFormFragment){
                // Example: true gives VISIBLE and false gives GONE, which frees the container's
                // layout space; a null throws.
                cvvContainer.visibility = if(it as Boolean) View.VISIBLE else View.GONE
            }

            4 -> with(target as CardScanFragment){
                // This is the mirror of FragmentStateObserver case 4: the value must be true, and
                // the scanning flag must equal false exactly. A null scanning state therefore
                // hides the button.
                scanButtonVisible.j((it as Boolean) &&
                    !B &&
                    requireContext().packageManager.hasSystemFeature(
                        PackageManager.FEATURE_CAMERA) &&
                    isScanningActive.d() == false
                )
            }

            5 -> with(target as PaymentRequestFragment){
                val pri = (it as PaymentDataRequest)
                val env = viewModel.paymentStrategy.paymentSettings

                // Example: if isTestEnvironment is true the client uses ENVIRONMENT_TEST,
                // otherwise ENVIRONMENT_PRODUCTION. A new client is built on each emission.
                val paymentsClient = Wallet.getPaymentsClient(
                    requireContext(),
                    Wallet.WalletOptions.Builder()
                        .setEnvironment(
                            if (env.isTestEnvironment) WalletConstants.ENVIRONMENT_TEST
                            else WalletConstants.ENVIRONMENT_PRODUCTION
                        )
                        .build()
                )

                // the result comes back to the activity with request code 3333
                AutoResolveHelper.resolveTask(
                    paymentsClient.loadPaymentData(pri), requireActivity(),
                    3333
                )
            }
            6 -> with(target as KlarnaPaymentFragment){
                sheetViewModel.requestClose()
            }
            7 -> with(target as PairingFragment){
                // The returned device data is discarded here, unlike FragmentStateObserver case 7,
                // and the emitted string is passed as the second argument.
                DeviceDataCollector.collectDeviceData(requireContext(), it as String?)
            }
            0 -> with(target as AppPlFragment){
                // Placed after case 7 in the source, but still matches index 0.
                AppPlFragment.onContainerVisibilityChanged(this, it as Boolean?)
            }
            8 -> with(target as WalletFlowFragment){
                paymentEvent.start(viewModel.paymentStrategy)
            }

            9 -> with(target as ExternalPaymentFragment){
                sheetViewModel.requestClose()
            }

            10 -> with(target as RedirectPaymentFragment){
                val intent = Intent(requireContext(), RedirectActivity::class.java)
                val extras = Bundle()
                // A null value is stored as a null extra under the key RedirectActivity reads.
                extras.putString("REDIRECT_URL", it as String?)
                intent.putExtras(extras)
                // The result comes back through resultLauncher's callback rather than to the
                // activity.
                resultLauncher.launch(intent)
            }

            else -> {
                // Reached by every index not listed above, with the value passed through as a
                // nullable Boolean.
                PCIPTokenizationRequestSheetActivity.resultEvent(
                    target as PCIPTokenizationRequestSheetActivity, it as Boolean?
                )
            }
        }
    }
}
