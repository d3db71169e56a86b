package app.payment3

import ch.datatrans.payment.paymentmethods.PaymentMethodType

/** A payment method that needs something on the device (an app, a wallet) before it can be offered. */
interface AvailabilityChecker {
    suspend fun isInstalled(): Boolean

    fun getPaymentMethodType(): PaymentMethodType
}
