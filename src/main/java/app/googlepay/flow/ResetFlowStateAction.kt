/*
 * Dialog cancel action that clears flowState and fires walletRequestEvents on the view model.
 */
package app.googlepay.flow

internal class ResetFlowStateAction(private val viewModel: GooglePayFlowViewModel) : () -> Unit {
    override fun invoke() {
        with(viewModel) {
            flowState.value = null
            walletRequestEvents.value = null
        }
    }
}
