/*
 * Scrolls a view to a given point on the main thread, pauses, then captures the visible screen
 * through the vertical scroll recorder held by the ScrollScreenRecorder and reports progress to
 * that recorder's status callback. It serves as the SegmentRecorder that records one page of a
 * scroll capture, with pageIndex and pageCount identifying that page. State shared across calls
 * lives on the recorder: lastScreenName and lastCapture. A successful capture is passed to
 * OnCaptureSuccess through ScreenCaptureCallback. Every failure path reports a Failed state
 * instead of throwing, except exceptions other than IllegalArgumentException.
 */
package com.solraren.android.sdk

import android.graphics.Point
import android.graphics.Rect
import android.view.View
import app.capture.CaptureParams
import app.capture.CaptureResources
import app.capture.ProgressState
import capture.ScreenCaptureCallback
import app.capture.ScrollScreenRecorder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class ScrollCalculatedListener(
    private val overlayCallback: CaptureResources.CaptureRect,
    private val captureComponent: ScrollScreenRecorder
) : ScrollScreenRecorder.SegmentRecorder {

    override suspend fun recordSegment(
        view: View,
        screenName: String,
        point: Point,
        pageIndex: Int,
        pageCount: Int
    ) {

        withContext(Dispatchers.Main) {
            view.scrollTo(point.x, point.y)
        }
        // The pause runs off the main thread, so the scroll is applied before the visible rect is
        // read and the capture is taken in the next main-thread block.
        delay(100L)
        withContext(Dispatchers.Main) {
            // This is filled with the view's visible area in screen coordinates and goes into the
            // capture context along with the scroll point and page numbers.
            val globalSeenRect = Rect()
            view.getGlobalVisibleRect(globalSeenRect)
            val captureContext = CaptureParams.Context(
                screenName,
                point,
                globalSeenRect,
                pageIndex,
                pageCount,
                overlayCallback
            )
            val recorder = captureComponent.verticalScrollRecorder
            val screenState = recorder.screenState
            val decorView = screenState.decorView.get()
            val screenView = screenState.screenView
            // A missing internal name becomes an empty string, so every Failed state still carries
            // a non-null name.
            val internalScreenName = screenState.internalScreenName ?: ""
            val statusCallback = recorder.statusCallback
            // The first segment of a scroll capture starts the progress
            if (pageIndex == 0) {
                statusCallback.accept(ProgressState.Started)
            }
            val logger = recorder.logger
            // The checks run in this order, so a null screen view reports NoScreenView even when
            // decorView is also null; a null decorView alone reports CaptureFailed.
            if (screenView == null) {
                logger.warn("Failed to capture screen, no screenview")
                statusCallback.accept(
                    ProgressState.Failed(ProgressState.FailureReason.NoScreenView, internalScreenName)
                )
            } else if (decorView != null) {
                try {
                    // When the screen name differs from the previous segment's, the stored capture
                    // is cleared so it is not carried over to the new screen.
                    if (recorder.lastScreenName != screenName) {
                        recorder.lastCapture = null
                        recorder.lastScreenName = screenName
                    }
                    val screenCapture = recorder.screenCaptureFactory.create(true)
                    val onSuccess = OnCaptureSuccess(
                        recorder,
                        decorView,
                        screenView,
                        internalScreenName,
                        captureContext
                    )
                    screenCapture.capture(
                        ScreenCaptureCallback(internalScreenName, statusCallback, onSuccess)
                    )
                } catch (e: IllegalArgumentException) {
                    logger.error("Failed to capture screen.", e)
                    val message = e.message
                    // Only a message containing "hardware bitmap" maps to HardwareBitmap; a null
                    // message or any other text maps to CaptureFailed.
                    val reason = if (message != null && message.contains("hardware bitmap")) {
                        ProgressState.FailureReason.HardwareBitmap
                    } else {
                        ProgressState.FailureReason.CaptureFailed
                    }
                    statusCallback.accept(ProgressState.Failed(reason, internalScreenName))
                }
            } else {
                logger.warn("Failed to capture screen, decorView is null")
                statusCallback.accept(
                    ProgressState.Failed(ProgressState.FailureReason.CaptureFailed, internalScreenName)
                )
            }
        }
    }
}
