/*
 * Maps each LoadingState to UI actions: Loading and Loading2 call loadingCallback(true), DoneState
 * calls it with false, Failure toasts the error and then calls it with false, and
 * LoadingStateRetry asks about age in a coroutine.
 */
package ch.evtario.mobile.android.ui.discovery

import ch.evtario.mobile.android.ui.profile.UpdateProfileNotValidException
import ch.evtario.mobile.android.state.LoadingState
import ahoy.showToast
import ch.evtario.mobile.android.emitAskAboutAge
import kotlinx.coroutines.launch

internal fun DiscoveryFragment.handleStateChange(viewModelState: LoadingState) {
    // States that no branch matches fall to else and leave the UI as it is.
    when (viewModelState) {
        is LoadingState.Loading -> loadingCallback(true)
        is LoadingState.Loading2 -> loadingCallback(true)
        is LoadingState.DoneState -> loadingCallback(false)
        is LoadingState.Failure -> {
            // An UpdateProfileNotValidException shows its own message, and any other error shows
            // its localized message.
            val errorMessage =
                if (viewModelState.error is UpdateProfileNotValidException) {
                    viewModelState.error.message ?: ""
                } else {
                    viewModelState.error.localizedMessage
                }

            errorMessage.showToast(requireContext())
            loadingCallback(false)
        }
        // An 18+ product's add waits for the age question; yes runs it.
        is LoadingState.LoadingStateRetry -> scope.launch { emitAskAboutAge(viewModelState.action) }
        else -> {}
    }
}
