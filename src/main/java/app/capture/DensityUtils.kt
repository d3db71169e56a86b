package app.capture

import android.content.Context
import android.view.View
import android.view.ViewGroup
import kotlin.math.roundToInt

/** Screen pixels to density-independent pixels. */
object DensityUtils {
    @JvmStatic
    fun pxToDp(px: Int, context: Context): Int = (px / context.resources.displayMetrics.density).roundToInt()

    /**
     * The largest view (by area) below [root], searched breadth first; the first found wins a tie,
     * and [root] itself when it has no children.
     */
    fun getBiggestViewInHierarchy(root: ViewGroup): View {
        var biggest: View = root
        var biggestArea = -1L
        val queue = ArrayDeque<View>()
        for (i in 0 until root.childCount) queue.add(root.getChildAt(i))
        while (queue.isNotEmpty()) {
            val view = queue.removeFirst()
            val area = view.width.toLong() * view.height
            if (area > biggestArea) {
                biggest = view
                biggestArea = area
            }
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) queue.add(view.getChildAt(i))
            }
        }
        return biggest
    }
}
