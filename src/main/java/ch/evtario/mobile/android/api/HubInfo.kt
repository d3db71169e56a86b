/*
 * Carries a hub's id, code and name as Gson maps them. All three are private and have no accessor
 * here, so only serialization, equals and hashCode read them. The three nullable fields are
 * streamed as objects in the same order in both directions.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import com.google.gson.annotations.SerializedName
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

@Suppress("UNUSED")
class HubInfo : ApiModel() {
    @SerializedName("id")
    private var id: Long? = null

    @SerializedName("code")
    private var code: String? = null

    @SerializedName("name")
    private var name: String? = null

    /** Restores the fields from a Java serialization stream. */
    @Suppress("UNUSED_PARAMETER")
    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(stream: ObjectInputStream) {
        id = stream.readObject() as Long?
        code = stream.readObject() as String?
        name = stream.readObject() as String?
    }

    /** Writes the fields to a Java serialization stream. */
    @Suppress("UNUSED_PARAMETER")
    @Throws(IOException::class)
    private fun writeObject(stream: ObjectOutputStream) {
        stream.writeObject(id)
        stream.writeObject(code)
        stream.writeObject(name)
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj == null || javaClass != obj.javaClass) {
            return false
        }
        val other = obj as HubInfo
        // Two hubs are equal only when all three fields match, with null matching null.
        return (id == other.id) &&
            (code == other.code) &&
            (name == other.name)
    }

    override fun hashCode(): Int {
        // The hash is built from the same three fields that equals compares, so equal hubs always
        // hash alike.
        val hashValues: Array<Any?> = arrayOf(
            id,
            code,
            name,
        )
        return hashValues.contentHashCode()
    }
}
