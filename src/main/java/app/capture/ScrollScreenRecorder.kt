/*
 * Splits a scrollable view into viewport-sized segments along one axis, hands each segment's
 * scroll offset to the listener under one shared random id, then runs a ScrollTargetCoroutine on
 * the main dispatcher.
 */
package app.capture

import android.graphics.Point
import android.view.View
import com.solraren.android.sdk.ScreenshotHolder
import com.solraren.android.sdk.ScrollCalculatedListener
import com.solraren.android.sdk.ScrollTargetCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.UUID
import kotlin.math.ceil
import kotlin.math.min

class ScrollScreenRecorder(
    val verticalScrollViewScreenRecorder: ScreenshotHolder
) {
    suspend fun recordSegments(
        view: View,
        scrollAmount: Point,
        captureRect: CaptureResources.CaptureRect,
        listener: ScrollCalculatedListener
    ) {
        val isHorizontal = captureRect is CaptureResources.HorizontalScroll
        val viewSize = if (isHorizontal) view.width else view.height
        val scrollSize = if (isHorizontal) scrollAmount.x else scrollAmount.y
        // Segments cover the scroll range plus one viewport, rounded up; for a 1000 px view and
        // 2500 px of scroll, (2500 + 1000) / 1000 = 3.5 gives 4.
        val scrollsCount = ceil((scrollSize + viewSize.toFloat()) / viewSize.toFloat()).toInt()
        val id = UUID.randomUUID().toString()
        for (segmentNo in 0 until scrollsCount) {
            // Offsets count down from the far end: in that example 2500 (capped by min), 2000,
            // 1000, then 0 for the last segment.
            val lastPartLength =
                if (segmentNo == scrollsCount - 1) 0 else min((scrollsCount - (segmentNo + 1)) * viewSize, scrollSize)
            val scrollPoint = if (captureRect is CaptureResources.HorizontalScroll) Point(
                lastPartLength,
                0
            ) else
                Point(0, lastPartLength)
            listener.recordSegment(view, id, scrollPoint, segmentNo, scrollsCount)
        }
        // Only this final step switches to Main; the segments are recorded on the caller's
        // context.
        withContext(Dispatchers.Main) {
            ScrollTargetCoroutine(captureRect, view, scrollSize)()
        }
    }

    interface SegmentRecorder {
        suspend fun recordSegment(
            view: View,
            id: String,
            scrollAmount: Point,
            currentStep: Int,
            totalSteps: Int
        )
    }
}
