/*
 * Function object that calls startWalletRequest on the held view model.
 */
package app.googlepay.flow

internal class StartWalletFunctionRef(
    private val receiver: GooglePayFlowViewModel
) : () -> Unit {
    override fun invoke() {
        receiver.startWalletRequest()
    }
}
