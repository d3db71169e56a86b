/*
 * Top-level holder for the JSON "routes" array, with each entry mapped to a GoogleRoute. The whole
 * list is streamed as one object, and two holders are compared list against list, element by
 * element, through GoogleRoute.equals.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import com.google.gson.annotations.SerializedName
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

@Suppress("UNUSED")
class GoogleRoutes : ApiModel() {
    @SerializedName("routes")
    lateinit var routes: List<GoogleRoute>

    /** Restores the fields from a Java serialization stream. */
    @Suppress("UNUSED_PARAMETER")
    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(stream: ObjectInputStream) {
        // The cast to List<GoogleRoute> is unchecked: only the list type is verified here, and
        // each element's type only when that element is used.
        routes = stream.readObject() as List<GoogleRoute>
    }

    /** Writes the fields to a Java serialization stream. */
    @Suppress("UNUSED_PARAMETER")
    @Throws(IOException::class)
    private fun writeObject(stream: ObjectOutputStream) {
        stream.writeObject(routes)
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj == null || javaClass != obj.javaClass) {
            return false
        }
        val other = obj as GoogleRoutes
        return (routes == other.routes)
    }

    override fun hashCode(): Int {
        val hashValues = arrayOf<Any?>(routes)
        return hashValues.contentHashCode()
    }
}
