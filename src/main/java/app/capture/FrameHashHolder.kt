/*
 * Holds two BitmapHash collections, one for the previous frame and one for the next.
 */
package app.capture

import androidx.collection.k_2

internal class FrameHashHolder {
    val previousFrameBitmapHashes = k_2<BitmapHash>()
    val nextFrameBitmapHashes = k_2<BitmapHash>()
}
