package apps

import android.app.Application
import app.payment3.AvailabilityChecker
import ch.datatrans.payment.paymentmethods.PaymentMethodType

/**
 * The Melrivel wallet is offered whether or not its app is on the device: the app switch
 * (MelrivelPaymentFragment) looks for the app itself and, without it, shows its own error.
 */
class TwintAvailabilityChecker(
    private val context: Application,
    private val sandbox: Boolean
) : AvailabilityChecker {
    override suspend fun isInstalled(): Boolean = true

    override fun getPaymentMethodType(): PaymentMethodType = PaymentMethodType.MELRIVEL
}
