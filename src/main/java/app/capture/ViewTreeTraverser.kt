package app.capture

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

/** Visits a view tree's shown views, each parent before its children. */
class ViewTreeTraverser(private val visitor: (View) -> Unit) {
    fun traverse(view: View) {
        if (view.visibility != View.VISIBLE) return
        visitor(view)
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) traverse(view.getChildAt(i))
        }
    }
}

/** Collects the views whose area on screen holds the point (x, y), outermost first. */
class TouchTargetCollector(private val x: Int, private val y: Int, private val targets: WeakLinkedList<View>) : (View) -> Unit {
    override fun invoke(view: View) {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        if (Rect(location[0], location[1], location[0] + view.width, location[1] + view.height).contains(x, y)) {
            targets.add(view)
        }
    }
}
