/*
 * Turns each LoadingState into a fragment display call launched in the fragment's scope, so
 * suspend functions can run from this plain callback; other states are ignored.
 */
package ch.evtario.mobile.android.fragments

import kotlinx.coroutines.launch
import ch.evtario.mobile.android.state.LoadingState

class StateObserver(private val fragment: DeliveryTrackingFragment) : (LoadingState) -> Unit {
    override fun invoke(loadingState: LoadingState) {
        // Drops states that arrive while the fragment is detached.
        if (fragment.isAdded) {
            when (loadingState) {
                is LoadingState.Loading -> fragment.scope.launch { fragment.showLoadingState() }
                is LoadingState.DoneState -> fragment.scope.launch { fragment.showDoneState() }
                is LoadingState.Failure -> fragment.scope.launch { fragment.handleStateFailure(loadingState) }
                else -> {}
            }
        }
    }
}
