/*
 * Owns one BitmapCanvas, created with arguments 8 and 8, for reuse.
 */
package app.capture

internal class ReusableBitmapHolder {

    val reusableViewBitmap: BitmapCanvas = BitmapCanvas(8, 8)
}
