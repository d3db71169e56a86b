package ahoy

import android.graphics.Bitmap
import android.graphics.Matrix

/** Turns a photo upright as its EXIF orientation asks: a rotation, or a mirror image. */
object BitmapTransforms {
    fun rotate(bitmap: Bitmap, degrees: Float): Bitmap =
        Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, Matrix().apply { postRotate(degrees) }, true)

    fun flip(bitmap: Bitmap, horizontal: Boolean, vertical: Boolean): Bitmap =
        Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height,
            Matrix().apply { preScale(if (horizontal) -1f else 1f, if (vertical) -1f else 1f) }, true)
}
