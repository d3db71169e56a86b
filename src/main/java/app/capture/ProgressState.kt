/*
 * Sealed progress states: idle, loading, per-snapshot progress, success, or failure with a typed
 * reason.
 */
package app.capture

internal sealed class ProgressState {
    object Idle : ProgressState()
    object Loading : ProgressState()
    data class LongSnapshotProgress(
        val snapshotIndex: Int,
        val numberOfSnapshots: Int
    ) : ProgressState() {
        /**
         * snapshotIndex is zero-based: index 2 of 7 gives 100/7 times 3, about 42.86, which is
         * truncated to 42, and index 3 of 4 gives 100.
         */
        val percent = (100.0f / numberOfSnapshots * (snapshotIndex + 1)).toInt()
    }

    data class Success(val screenName: String) : ProgressState()
    data class Failed(val failureReason: FailureReason, val screenName: String) : ProgressState()

    sealed class FailureReason {
        object UnknownFailure : FailureReason()
        object PermissionFailure : FailureReason()
        object CancelledFailure : FailureReason()
        object TimeoutFailure : FailureReason()
    }
}
