/*
 * Adapts capture callbacks for one screen: success hands the result to the supplied function, and
 * error reports a failure tagged with the screen name.
 */
package app.capture

class ScreenStatusCallback(
    val internalScreenName: String,
    statusRepository: StatusModule.StatusRepository,
    val onSuccessBody: (BitmapRequest.BitmapResult) -> Unit
) : BitmapRequest.CaptureListener {

    val statusRepository: Acceptor<ProgressState> = statusRepository

    /**
     * The error text is ignored; every error is reported as CancelledFailure.
     */
    override fun onError(error: String) {
        val failureReason = ProgressState.Failed(ProgressState.FailureReason.CancelledFailure, internalScreenName)
        statusRepository.accept(failureReason)
    }

    override fun onSuccess(result: BitmapRequest.BitmapResult) {
        onSuccessBody(result)
    }

}
