/*
 * Spaces items in a two-column grid: each item gets left and right insets from its column, and a
 * top inset from the second row on, so gaps appear only between items.
 */
package ch.evtario.mobile.android.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    /**
     * Fixed at two columns; includeEdge is a constant false, so only the else branch below runs.
     */
    private val spanCount = 2
    private val includeEdge = false
    private val firstPosition = 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view) - firstPosition
        // Views with no adapter position (getChildAdapterPosition returns -1) get zero offsets on
        // all sides.
        if (position >= 0) {
            val column = position % spanCount // item column
            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount
                outRect.right = (column + 1) * spacing / spanCount
                if (position < spanCount) { // top edge
                    outRect.top = spacing
                }
                outRect.bottom = spacing // item bottom
            } else {
                // With spacing 20, column 0 gets left 0 and right 10, and column 1 gets left 10
                // and right 0, so the 20 px gap is split evenly and the outer edges stay flush.
                outRect.left = column * spacing / spanCount
                outRect.right = spacing - (column + 1) * spacing / spanCount
                if (position >= spanCount) {
                    outRect.top = spacing // item top
                }
            }
        } else {
            outRect.left = 0
            outRect.right = 0
            outRect.top = 0
            outRect.bottom = 0
        }
    }
}
