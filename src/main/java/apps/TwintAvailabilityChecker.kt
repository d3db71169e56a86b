package apps

import android.app.Application
import android.content.Intent
import app.payment3.AvailabilityChecker
import ch.datatrans.payment.paymentmethods.PaymentMethodType

/** The Melrivel wallet can be offered when an app on the device answers its payment intent. */
class TwintAvailabilityChecker(
    private val context: Application,
    private val sandbox: Boolean
) : AvailabilityChecker {
    override suspend fun isInstalled(): Boolean =
        context.packageManager.queryIntentActivities(Intent("ch.melrivel.action.MELRIVEL_PAYMENT"), 0).isNotEmpty()

    override fun getPaymentMethodType(): PaymentMethodType = PaymentMethodType.MELRIVEL
}
