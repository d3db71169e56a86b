/*
 * Holds an optional numeric id and optional name read from JSON, with Java serialization and value
 * equality over just those two fields. Both setters are private, so values arrive only through
 * Gson or readObject.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import com.google.gson.annotations.SerializedName
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Objects

open class BaseResultWithIdAndNameNullable : ApiModel() {
    @field:SerializedName("id")
    var id: Long? = null
        private set

    @field:SerializedName("name")
    var name: String? = null
        private set

    /**
     * Reads the values in the order writeObject wrote them, id then name; either may come back
     * null.
     */
    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(stream: ObjectInputStream) {
        id = stream.readObject() as Long?
        name = stream.readObject() as String?
    }

    @Throws(IOException::class)
    private fun writeObject(stream: ObjectOutputStream) {
        stream.writeObject(id)
        stream.writeObject(name)
    }

    /**
     * Requires the exact same runtime class, so a subclass instance never equals a plain instance
     * even with matching id and name.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as BaseResultWithIdAndNameNullable
        return id == other.id && name == other.name
    }

    override fun hashCode(): Int {
        return Objects.hash(id, name)
    }
}
