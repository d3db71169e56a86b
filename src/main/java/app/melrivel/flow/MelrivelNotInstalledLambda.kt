/*
 * A no-argument action that clears the view model's dialog, then reports a
 * MELRIVELNotInstalledException through its errorEvent.
 */
package app.melrivel.flow

import ch.datatrans.payment.exception.MELRIVELNotInstalledException

internal class MelrivelNotInstalledLambda(
    val viewModel: MelrivelFlowViewModel
): () -> Unit {
    override fun invoke() {
        viewModel.stateLiveData.value = null
        viewModel.errorEvent.value = MELRIVELNotInstalledException()
    }
}
