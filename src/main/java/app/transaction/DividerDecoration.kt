package app.transaction

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class DividerDecoration(val drawable: Drawable) : RecyclerView.ItemDecoration() {

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {

        // Dividers span the parent's width inside its left and right padding.
        val dividerLeft = parent.paddingLeft
        val dividerRight = parent.width - parent.paddingRight


        // Stops one short of the adapter count, so no divider is drawn under the last item;
        // indexes without an attached child are skipped.
        for (i in 0 until parent.adapter!!.itemCount - 1) {
            // Divider between items

            val child: View = parent.getChildAt(i) ?: continue

            val params = child.layoutParams as RecyclerView.LayoutParams

            // Example: child bottom 200, bottom margin 8 and intrinsic height 2 give a divider
            // from 208 to 210.
            val dividerTop: Int = (child.bottom + params.bottomMargin)
            val dividerBottom: Int = dividerTop + drawable.intrinsicHeight

            drawable.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom)
            drawable.draw(canvas)
        }
    }

}
