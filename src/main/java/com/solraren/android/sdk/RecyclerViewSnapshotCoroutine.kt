/*
 * Finds a list item inside a RecyclerView capture target and starts a scroll coroutine toward its
 * position on the main thread. It probes points on a diagonal from the view's right and bottom
 * values toward the top-left, testing the children at each point, and stops at the first hit. The
 * hit child is turned into a position through the view's own lookups. A non-negative position
 * starts ScrollUntilTargetPositionCoroutine with a fresh operation id; otherwise nothing happens.
 */
package com.solraren.android.sdk

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.capture.CaptureResources
import app.capture.OverlayViewModel
import app.capture.SinkBinding
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RecyclerViewSnapshotCoroutine(
    private val viewModel: OverlayViewModel,
    private val target: CaptureResources.CaptureRect,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val offScreenRecorder = viewModel.recyclerViewCapture
        // Targets whose view is not a RecyclerView are skipped entirely.
        val view = target.view as? RecyclerView
        if (view != null) {
            val targetBinding =
                SinkBinding(
                    offScreenRecorder,
                    target,
                )
            // Walk diagonally from the bottom-right corner towards the top-left until a child is hit
            var recyclerViewX = view.right.toFloat()
            // X shrinks by this much for each one-pixel drop in y, so both reach about zero
            // together; e.g. right 1080 and bottom 2160 give a step of 0.5.
            val xStep = recyclerViewX / view.bottom
            var recyclerViewY = view.bottom
            var itemView: View? = null
            // The loop runs while y is at least zero, so at most bottom + 1 points are probed.
            while (recyclerViewY > -1) {
                // Reset on each pass so a miss at this point is not hidden by an earlier value.
                itemView = null
                // Scanning from the highest index down means the highest-indexed child containing
                // the point is taken.
                for (i in view.f.e() - 1 downTo 0) {
                    val child = view.f.d(i)
                    // possibility to use hitRect to get it all at once
                    val isTapWithinBounds =
                        (recyclerViewX >= child.left + child.translationX) &&
                            (recyclerViewX <= child.right + child.translationX) &&
                            (recyclerViewY >= child.top + child.translationY) &&
                            (
                                recyclerViewY <=
                                    child.bottom + child.translationY
                            )
                    if (isTapWithinBounds) {
                        itemView = child
                        break
                    }
                }
                if (itemView != null) {
                    break
                }
                recyclerViewX -= xStep
                recyclerViewY--
            }
            val targetPosition =
                if (itemView != null) {
                    val childViewHolder = view.C(itemView) ?: null
                    val viewHolder = childViewHolder?.let { view.J(childViewHolder) }
                    viewHolder?.d() ?: RecyclerView.NO_POSITION
                } else {
                    RecyclerView.NO_POSITION
                }
            // NO_POSITION is -1, so this check also covers the case where no child was hit.
            if (targetPosition >= 0) {
                val operationId = UUID.randomUUID().toString()

                // The coroutine object is the block here, run on the main dispatcher, and this
                // call suspends until it finishes.
                withContext(
                    Dispatchers.Main,
                    ScrollUntilTargetPositionCoroutine(
                        view,
                        offScreenRecorder,
                        targetPosition,
                        targetBinding,
                        operationId,
                    ),
                )
            }
        }
    }
}
