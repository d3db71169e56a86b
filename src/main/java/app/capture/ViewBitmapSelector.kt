/*
 * A BitmapTransformer that swaps a keyboard-focusable view's bitmap for a pre-scaled one from the
 * recycler and returns every other view's bitmap as it is; appendEvents does nothing.
 */
package app.capture

import android.graphics.Bitmap
import ui.ViewLight
import java.util.LinkedList

internal class ViewBitmapSelector : BitmapTransformer {

    override fun transform(
        viewBitmap: Bitmap,
        viewLight: ViewLight,
        recyclableBitmapScale: BitmapRecycler
    ): Bitmap {
        return if (viewLight.keyboardFocusable) {
            // Index 4 without a content description and 2 with one, capped at scaleCount - 1; with
            // scaleCount 3 both become 2.
            val idealScale = when (viewLight.contentDescription) {
                null -> 4
                else -> 2
            }.coerceAtMost(recyclableBitmapScale.scaleCount - 1)

            recyclableBitmapScale.bitmaps[idealScale].bitmap
        } else {
            viewBitmap
        }
    }

    override fun appendEvents(
        screenCaptureResult: ScreenCaptureResult,
        viewsFromLeafToRoot: LinkedList<ViewLight>,
    ) {
        // no-op
    }
}
