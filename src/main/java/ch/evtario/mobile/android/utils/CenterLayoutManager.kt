/*
 * Linear layout manager whose smooth scrolls end with the target item centered rather than just
 * visible. Each smoothScrollToPosition call builds a new CenterSmoothScroller from the
 * RecyclerView's context and gives it the target position.
 */
package ch.evtario.mobile.android.utils

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

// LinearLayoutManager does not use the context passed to this constructor.
class CenterLayoutManager internal constructor(orientation: Int) :
    LinearLayoutManager(null, orientation, false) {
    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State,
        position: Int
    ) {
        val context: Context = recyclerView.context
        val smoothScroller: RecyclerView.SmoothScroller = CenterSmoothScroller(context)
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }

    // Scrolls so that the target view ends up centered in the box.
    class CenterSmoothScroller internal constructor(context: Context) :
        LinearSmoothScroller(context) {
        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            // Both midpoints use integer division. For example, box 0..1000 and view 700..900 give
            // 500 - 800 = -300, which moves the view 300 pixels toward the start so its middle
            // lands at 500. snapPreference is ignored.
            val dtStart: Int = boxStart + (boxEnd - boxStart) / 2
            val dtEnd: Int = viewStart + (viewEnd - viewStart) / 2
            return dtStart - dtEnd
        }
    }
}
