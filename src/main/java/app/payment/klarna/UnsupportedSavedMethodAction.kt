/*
 * Called as a no-argument function, it clears dialogState. It then publishes to errors a
 * cause-less Klarna TechnicalException, stating that saved-method registration is unsupported and
 * carrying the current transaction id.
 */
package app.payment.klarna

import ch.datatrans.payment.exception.TechnicalException
import ch.datatrans.payment.paymentmethods.PaymentMethodType

internal class UnsupportedSavedMethodAction(private val viewModel: KlarnaFlowViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.dialogState.value = null
        viewModel.errors.value = TechnicalException(
            "Registering a Klarna saved payment method is not supported.",
            cause = null,
            paymentMethodType = PaymentMethodType.KLARNA,
            transactionId = viewModel.transactionModel.transactionId,
        )
    }
}
