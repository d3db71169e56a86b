/*
 * Holds one route whose overview_polyline JSON object Gson maps to a GooglePolyline. Serialization
 * writes and reads that single object, and equality and hashing defer to GooglePolyline's own
 * equals and hashCode.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import com.google.gson.annotations.SerializedName
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

@Suppress("UNUSED")
class GoogleRoute : ApiModel() {
    @SerializedName("overview_polyline")
    lateinit var overviewPolyline: GooglePolyline

    /** Restores the fields from a Java serialization stream. */
    @Suppress("UNUSED_PARAMETER")
    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(stream: ObjectInputStream) {
        // Reading the nested GooglePolyline runs that class's own readObject as part of this call.
        overviewPolyline = stream.readObject() as GooglePolyline
    }

    /** Writes the fields to a Java serialization stream. */
    @Suppress("UNUSED_PARAMETER")
    @Throws(IOException::class)
    private fun writeObject(stream: ObjectOutputStream) {
        stream.writeObject(overviewPolyline)
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj == null || javaClass != obj.javaClass) {
            return false
        }
        val other = obj as GoogleRoute
        return (overviewPolyline == other.overviewPolyline)
    }

    override fun hashCode(): Int {
        val hashValues = arrayOf<Any?>(overviewPolyline)
        return hashValues.contentHashCode()
    }
}
