package app.capture

import android.content.Context
import kotlin.math.roundToInt

/** Screen pixels to density-independent pixels. */
object DensityUtils {
    @JvmStatic
    fun pxToDp(px: Int, context: Context): Int = (px / context.resources.displayMetrics.density).roundToInt()
}
