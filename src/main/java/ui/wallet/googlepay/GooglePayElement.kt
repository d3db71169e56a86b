package ui.wallet.googlepay

import android.app.Application
import app.payment3.AvailabilityChecker
import ch.datatrans.payment.paymentmethods.GooglePayConfig
import ch.datatrans.payment.paymentmethods.PaymentMethodType

/**
 * Google Pay, offered when the device's Google Pay wallet is ready to pay. The wallet is part of
 * Google Play services, which no registry serves here (see the README): this device has none, so
 * Google Pay is never offered.
 */
class GooglePayElement(
    private val context: Application,
    private val config: GooglePayConfig,
    private val sandbox: Boolean
) : AvailabilityChecker {
    override suspend fun isInstalled(): Boolean = false

    override fun getPaymentMethodType(): PaymentMethodType = PaymentMethodType.GOOGLE_PAY
}
