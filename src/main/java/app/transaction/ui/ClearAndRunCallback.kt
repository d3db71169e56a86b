/*
 * Clears the view model's card input before invoking the supplied dismiss callback.
 */
package app.transaction.ui

import app.repository.retry.DismissCallback

class ClearAndRunCallback(
    private val viewModel: TransactionViewModel,
    private val onComplete: DismissCallback
) : () -> Unit {
    override fun invoke() {
        viewModel.cardInput.value = null
        onComplete()
    }

}
