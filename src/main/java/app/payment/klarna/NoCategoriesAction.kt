/*
 * Called as a no-argument function, it closes the current dialog by clearing dialogState. It then
 * publishes a Klarna TechnicalException carrying the current transaction id to errors.
 */
package app.payment.klarna

import ch.datatrans.payment.exception.TechnicalException
import ch.datatrans.payment.paymentmethods.PaymentMethodType

internal class NoCategoriesAction(private val viewModel: KlarnaFlowViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.dialogState.value = null
        viewModel.errors.value = TechnicalException(
            message = "No payment categories returned for Klarna",
            paymentMethodType = PaymentMethodType.KLARNA,
            transactionId = viewModel.transactionModel.transactionId,
        )
    }
}
