package encoding

import android.util.Base64

/** Base64 for header values such as HTTP basic credentials. */
object ByteEncoder {
    /** The first [length] bytes of [bytes] in Base64, on one line. */
    fun encode(bytes: ByteArray, length: Int): String = Base64.encodeToString(bytes, 0, length, Base64.NO_WRAP)
}
