/*
 * Keeps one reusable ARGB_8888 bitmap bound to a canvas and draws other bitmaps scaled into it.
 * The bitmap is created at construction and bound in init. resize replaces or reconfigures it only
 * when the size changes, but clears it every time. drawScaledBitmap resizes first, so the target
 * always matches the bitmap.
 */
package app.capture

import android.graphics.Bitmap
import android.graphics.Bitmap.Config.ARGB_8888
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect

internal open class BitmapCanvas(
    width: Int,
    height: Int,
    private val bitmapInstantiable: BitmapInstantiable,
    private val canvas: Canvas
) {

    private val paint = Paint().apply {
        isFilterBitmap = true
    }
    private val srcRect = Rect()
    private val dstRect = Rect()
    private var bitmap: Bitmap = Bitmap.createBitmap(width, height, ARGB_8888)

    constructor(width: Int, height: Int) : this(width, height, BitmapInstantiable(), Canvas())

    init {
        this.canvas.setBitmap(bitmap)
    }

    fun resize(width: Int, height: Int) {
        if (width != bitmap.getWidth() || height != bitmap.getHeight()) {
            // Zero or negative sizes use the shared 1x1 companion bitmap instead of creating one.
            bitmap = if (width < 1 || height < 1) {
                DEFAULT_BITMAP
            } else {
                try {
                    // attempt to re-use the same Bitmap
                    bitmap.reconfigure(width, height, ARGB_8888)
                    bitmap
                } catch (e: IllegalArgumentException) {
                    // otherwise create a new one
                    Bitmap.createBitmap(width, height, ARGB_8888)
                }
            }
            canvas.setBitmap(bitmap)
        }
        // Runs even when the size is unchanged, so every resize leaves a fully transparent bitmap.
        bitmap.eraseColor(0)
    }

    fun drawScaledBitmap(bitmap: Bitmap, width: Int, height: Int, paint: Paint) {
        resize(width, height)
        // Sets the destination to (0, 0, width, height); with a null source rect the whole input
        // is scaled into it.
        dstRect[0, 0, width] = height
        canvas.drawBitmap(bitmap, null, dstRect, paint)
    }

    companion object {
        private val DEFAULT_BITMAP: Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    }
}
