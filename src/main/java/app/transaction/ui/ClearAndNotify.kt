/*
 * Clears the view model's card input, then posts Unit to paymentResult.
 */
package app.transaction.ui

class ClearAndNotify(private val viewModel: TransactionViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.cardInput.value = null
        viewModel.paymentResult.value = Unit
    }

}
