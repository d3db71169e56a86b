package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.state.LoadingState
import kotlinx.coroutines.launch

internal fun CartFragment.observeLoadingState() {
    // Observation follows this fragment's view. States other than these two are ignored.
    cartViewModel.events.observe(viewLifecycleOwner) { state ->
        when (state) {
            is LoadingState.Failure -> showSnackBar(this, state.exception.localizedMessage ?: "")
            is LoadingState.LoadingStateRetry -> scope.launch {
                // The retry runs wherever the shared action flow is collected
                mainViewModel().askAgeFlow.emit {
                    // Retry is queued here and runs only where pendingActions is collected.
                    state.retry()
                }
            }
            else -> {}
        }
    }
}
