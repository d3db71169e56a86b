/*
 * A 1×1 BitmapCanvas with two paints: one uses CLEAR mode to erase the pixels it covers, the other
 * draws bitmaps without filtering or anti-aliasing.
 */
package app.capture

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

internal class ClearingBitmapCanvas : BitmapCanvas(1, 1, DefaultBitmapInstantiable(), Canvas()) {

    private val clearPaint = Paint().apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    private val bitmapPaint = Paint().apply {
        isFilterBitmap = false
        isAntiAlias = false
    }
}
