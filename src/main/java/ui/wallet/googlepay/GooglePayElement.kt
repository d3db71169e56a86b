package ui.wallet.googlepay

import android.app.Application
import app.payment3.AvailabilityChecker
import ch.datatrans.payment.paymentmethods.GooglePayConfig
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import kotlinx.coroutines.tasks.await
import request.PaymentDataRequestBuilder

/**
 * Google Pay, offered when the device's Google Pay wallet is ready to pay with a card of the
 * configured networks (play-services-wallet, a stand-in here: see the README).
 */
class GooglePayElement(
    private val context: Application,
    private val config: GooglePayConfig,
    private val sandbox: Boolean
) : AvailabilityChecker {
    override suspend fun isInstalled(): Boolean {
        val options = Wallet.WalletOptions.Builder()
            .setEnvironment(if (sandbox) WalletConstants.ENVIRONMENT_TEST else WalletConstants.ENVIRONMENT_PRODUCTION)
            .build()
        val request = IsReadyToPayRequest.fromJson(PaymentDataRequestBuilder(config).isReadyToPay().toString())
        return try {
            Wallet.getPaymentsClient(context, options).isReadyToPay(request).await()
        } catch (e: Exception) {
            false
        }
    }

    override fun getPaymentMethodType(): PaymentMethodType = PaymentMethodType.GOOGLE_PAY
}
