package app.capture

import android.graphics.Rect

/** Clips a view's rectangle to the area its parents show. */
class RectangleMaths {
    /** A clipped rectangle in the window, and the part of the view's area that it shows. */
    class Clipped(val rect: Rect, val scale: Float)

    /**
     * The part of the view at [x], [y] of [width] and [height] that lies in the clip area starting at
     * [clipLeft], [clipTop] and [clipWidth] wide and [clipHeight] high.
     */
    fun clip(x: Int, y: Int, width: Int, height: Int, clipLeft: Int, clipTop: Int, clipWidth: Int, clipHeight: Int): Clipped {
        val left = maxOf(x, clipLeft)
        val top = maxOf(y, clipTop)
        val visibleWidth = maxOf(0, minOf(x + width, clipLeft + clipWidth) - left)
        val visibleHeight = maxOf(0, minOf(y + height, clipTop + clipHeight) - top)
        val area = width.toLong() * height
        val scale = if (area == 0L) 0f else (visibleWidth.toLong() * visibleHeight).toFloat() / area
        return Clipped(Rect(left, top, left + visibleWidth, top + visibleHeight), scale)
    }
}
