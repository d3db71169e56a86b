/*
 * Records a scroll-view capture target in segments, starting from its current scroll offset. It
 * takes the scroll-view recorder from the view model and wraps the target and recorder in a
 * ScrollCalculatedListener. It then picks a start point on one axis: scrollX for a
 * HorizontalScroll target, otherwise scrollY.
 */
package com.solraren.android.sdk

import android.graphics.Point
import app.capture.CaptureResources
import app.capture.OverlayViewModel
import com.solraren.android.common.features.logging.CsLogger
import kotlinx.coroutines.CoroutineScope

internal class ScrollViewSnapshotCoroutine(
    private val viewModel: OverlayViewModel,
    private val target: CaptureResources.CaptureRect,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val offScreenRecorder = viewModel.scrollViewCapture
        val view = target.view
        val targetBinding =
            ScrollCalculatedListener(
                target,
                offScreenRecorder,
            )

        val targetCoordinates: Point =
            if ((target as Any) is CaptureResources.HorizontalScroll) {
                Point(view.scrollX, 0)
            } else {
                Point(0, view.scrollY)
            }

        // A negative scroll offset on the chosen axis skips recording, and the run only logs a
        // message.
        if (targetCoordinates.x >= 0 && targetCoordinates.y >= 0) {
            offScreenRecorder.recordSegments(
                view,
                targetCoordinates,
                target,
                targetBinding,
            )
        } else {
            CsLogger().log("Unable to determine target scroll coordinates")
        }
    }
}
