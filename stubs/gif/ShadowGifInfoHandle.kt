// Stand-in for the native GIF decoder of android-gif-drawable (pl.droidsonroids.gif), whose .so
// files are built for Android and can't load in the JVM that Robolectric runs the app on. This
// Robolectric shadow of its GifInfoHandle reads the GIF's size and frame delays from the file's
// own blocks, so GifDrawable has a size and a duration; it decodes and draws no frames.
// robolectric.properties registers it for the app's runs and tests.
package stubs.gif

import android.content.res.AssetFileDescriptor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
class ShadowGifInfoHandle {
    private var width = 0
    private var height = 0
    private var duration = 0
    private var frames = 0

    @Implementation
    protected fun __constructor__(descriptor: AssetFileDescriptor) {
        val gif = descriptor.createInputStream().use { it.readBytes() }
        width = short(gif, 6)
        height = short(gif, 8)
        // Each graphic control extension (0x21 0xF9 0x04) holds its frame's delay in 1/100 s.
        var i = 13
        while (i + 5 < gif.size) {
            if (gif[i] == 0x21.toByte() && gif[i + 1] == 0xF9.toByte() && gif[i + 2] == 0x04.toByte()) {
                duration += short(gif, i + 4) * 10
                frames++
                i += 8
            } else {
                i++
            }
        }
    }

    @Implementation protected fun getWidth(): Int = width
    @Implementation protected fun getHeight(): Int = height
    @Implementation protected fun getDuration(): Int = duration
    @Implementation protected fun getNumberOfFrames(): Int = frames

    private fun short(bytes: ByteArray, at: Int) = (bytes[at].toInt() and 0xFF) or ((bytes[at + 1].toInt() and 0xFF) shl 8)

    companion object {
        /** The real class loads its native library here. */
        @JvmStatic
        @Implementation
        fun __staticInitializer__() {}
    }
}
