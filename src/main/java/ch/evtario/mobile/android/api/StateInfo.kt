/*
 * Holds a single state string from JSON, with Java serialization and value equality built on it.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import com.google.gson.annotations.SerializedName

class StateInfo : ApiModel() {

    @SerializedName("state")
    private var state = ""

    /**
     * The UTF calls need a non-null string. It starts as "", so a JSON response without state
     * leaves the value "".
     */
    @Suppress("UNUSED")
    private fun readObject(input: ObjectInputStream) {
        state = input.readUTF()
    }

    @Suppress("UNUSED")
    private fun writeObject(output: ObjectOutputStream) {
        output.writeUTF(state)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as StateInfo
        return state == other.state
    }

    override fun hashCode() = arrayOf(state).contentHashCode()
}
