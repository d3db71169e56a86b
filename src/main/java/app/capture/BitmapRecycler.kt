/*
 * Bundles bitmap-scaling state; ViewBitmapSelector indexes bitmaps, capping the index at
 * scaleCount minus one.
 */
package app.capture

import android.graphics.Paint

internal class BitmapRecycler {
    val reusableBitmapProvider = ReusableBitmapProvider()
    val bitmaps = arrayListOf<BitmapCanvas>()
    val paint = Paint().apply {
        isFilterBitmap = true
    }
    var scaleCount: Int = 0
}
