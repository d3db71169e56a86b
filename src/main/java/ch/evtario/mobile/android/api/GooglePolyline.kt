/*
 * Wraps the single points string of a route's overview polyline, which Gson reads from the
 * "points" key. Java serialization is hand-written, and equality is value equality on that one
 * string.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import com.google.gson.annotations.SerializedName
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

@Suppress("UNUSED")
class GooglePolyline : ApiModel() {
    @SerializedName("points")
    var points: String = ""

    /** Restores the fields from a Java serialization stream. */
    @Suppress("UNUSED_PARAMETER")
    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(stream: ObjectInputStream) {
        points = stream.readUTF()
    }

    /** Writes the fields to a Java serialization stream. */
    @Suppress("UNUSED_PARAMETER")
    @Throws(IOException::class)
    private fun writeObject(stream: ObjectOutputStream) {
        // writeUTF stores modified UTF-8 behind a two-byte length, so a string longer than 65535
        // encoded bytes throws UTFDataFormatException. readObject must use readUTF to match.
        stream.writeUTF(points)
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj == null || javaClass != obj.javaClass) {
            return false
        }
        val other = obj as GooglePolyline
        return (points == other.points)
    }

    override fun hashCode(): Int {
        val hashValues = arrayOf<Any?>(points)
        return hashValues.contentHashCode()
    }
}
