package ui.wallet.samsungpay

import android.app.Application
import app.payment3.AvailabilityChecker
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.datatrans.payment.paymentmethods.SamsungPayConfig

/**
 * Samsung Pay, offered when the device's Samsung Pay is ready. Its SDK is not served here (see the
 * README): this device has none, so Samsung Pay is never offered.
 */
class SamsungPayElement(
    private val context: Application,
    private val config: SamsungPayConfig,
    private val sandbox: Boolean
) : AvailabilityChecker {
    override suspend fun isInstalled(): Boolean = false

    override fun getPaymentMethodType(): PaymentMethodType = PaymentMethodType.SAMSUNG_PAY
}
