/*
 * Nulls card input, then emits Unit on paymentResult as a signal.
 */
package app.transaction.ui

class ClearAndSignal(private val viewModel: TransactionViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.cardInput.value = null
        viewModel.paymentResult.value = Unit
    }

}
