/*
 * Passes null to the controller's paymentMethod and a TechnicalException to its error, for when no
 * payment method is available.
 */
package app.payment.sheet

import ch.datatrans.payment.exception.TechnicalException

class NoPaymentMethodAction(
    private val controller: PaymentController
) : Function0<Unit> {
    override fun invoke() {
        controller.paymentMethod.j(null)
        controller.error.k(TechnicalException("No payment method available"))
    }
}
