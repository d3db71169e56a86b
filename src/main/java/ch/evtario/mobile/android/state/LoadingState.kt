package ch.evtario.mobile.android.state

/** What a screen's view model is doing, posted to the screen through its events. */
sealed class LoadingState {
    class Loading : LoadingState()
    object Loading2 : LoadingState()
    class LoadingData : LoadingState()
    class StartLoading : LoadingState()
    object Start : LoadingState()
    object InProgress : LoadingState()
    object Finish : LoadingState()
    object Done : LoadingState()
    class DoneState : LoadingState()
    class Loaded : LoadingState()
    class Success : LoadingState()
    object SuccessFully : LoadingState()
    class Empty : LoadingState()
    object NotFound : LoadingState()
    object Idle : LoadingState()
    object Stopped : LoadingState()
    class Registered : LoadingState()
    object Recreate : LoadingState()
    class RecreationNeeded : LoadingState()
    class RecreationNotNeeded : LoadingState()

    /** The work failed with [exception], which screens also read as [error]. */
    class Failure(val exception: Throwable) : LoadingState() {
        val error: Throwable get() = exception
        val throwable: Throwable get() = exception
    }

    /** The work waits for the user: [action] runs once they agree. */
    class LoadingStateRetry(val action: () -> Unit) : LoadingState() {
        fun retry() = action()
    }
}
