/*
 * Corrects a picked avatar bitmap for its EXIF orientation, which is read from the file path
 * stored under avatar_absolute_path in flow preferences. It then hands the result to the fragment
 * for upload and cancels the given scope, so collection ends after one image.
 */
package ch.evtario.mobile.android.fragments

import android.graphics.Bitmap
import android.util.Log
import androidx.exifinterface.media.ExifInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector
import ahoy.BitmapTransforms

internal class AvatarBitmapCollector(
    private val fragment: ProfileFragment,
    private val scope: CoroutineScope
) : FlowCollector<Bitmap?> {
    /**
     * A null value does nothing, and a bitmap whose file's EXIF cannot be opened is dropped before
     * any transform.
     */
    override suspend fun emit(value: Bitmap?) {
        value?.let { bitmap ->
            val absolutePath = fragment.getFlowPreferences().getString("avatar_absolute_path", "").get()
            // Logs unreadable EXIF data and skips this bitmap
            try {
                ExifInterface(absolutePath)
            } catch (e: Exception) {
                Log.i("","BITMAP ERROR: ${e.message}")
                return
            }

            // The file is opened again after the probe succeeds. ORIENTATION_NORMAL is the default
            // when the tag is absent, so untagged files fall through to else unchanged.
            val exif = ExifInterface(absolutePath)
            when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> BitmapTransforms.rotate(
                    bitmap,
                    90.toFloat()
                )
                ExifInterface.ORIENTATION_ROTATE_180 -> BitmapTransforms.rotate(
                    bitmap,
                    180.toFloat()
                )
                ExifInterface.ORIENTATION_ROTATE_270 -> BitmapTransforms.rotate(
                    bitmap,
                    270.toFloat()
                )
                // Only horizontal and vertical mirroring are handled; transpose and transverse
                // tags reach else and keep the bitmap as decoded.
                ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> BitmapTransforms.flip(
                    bitmap,
                    horizontal = true,
                    vertical = false
                )
                ExifInterface.ORIENTATION_FLIP_VERTICAL -> BitmapTransforms.flip(
                    bitmap,
                    horizontal = false,
                    vertical = true
                )
                else -> bitmap
            }
        }?.let {
            fragment.uploadNewImage(it)
            // Cancelling after the upload call stops collection in this scope, so later emissions
            // are not uploaded.
            scope.cancel()
        }
    }
}
