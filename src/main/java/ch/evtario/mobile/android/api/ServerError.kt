/*
 * Holds an error response: one message, lists of messages per key, and a list of user-facing
 * messages. Of these, only friendlyErrors can be read from outside. Gson fills the fields from
 * JSON, and the private hooks carry all three through Java serialization in a fixed order.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import com.google.gson.annotations.SerializedName

class ServerError : ApiModel() {
    @SerializedName("error")
    private var error: String? = null

    @SerializedName("errors")
    private var errors: Map<String?, List<String>?>? = null

    @SerializedName("friendly_errors")
    var friendlyErrors: List<String?>? = null
        private set

    /**
     * The unchecked casts check only that the objects are a Map and a List. Element types are not
     * verified until the elements are used.
     */
    @Suppress("UNUSED")
    private fun readObject(input: ObjectInputStream) {
        error = input.readObject() as String?
        @Suppress("UNCHECKED_CAST")
        errors = input.readObject() as Map<String?, List<String>?>?
        @Suppress("UNCHECKED_CAST")
        friendlyErrors = input.readObject() as List<String?>?
    }

    @Suppress("UNUSED")
    private fun writeObject(output: ObjectOutputStream) {
        output.writeObject(error)
        output.writeObject(errors)
        output.writeObject(friendlyErrors)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as ServerError
        // Copying the fields into locals lets the smart cast prove both maps non-null inside the
        // expression. The identity check also covers the case where both are null.
        val errors = this.errors
        val otherErrors = other.errors
        // maps are equal when they hold the same entries
        return error == other.error &&
                (errors === otherErrors || errors != null && otherErrors != null &&
                        errors.size == otherErrors.size &&
                        errors.entries.containsAll(otherErrors.entries) &&
                        otherErrors.entries.containsAll(errors.entries)) &&
                friendlyErrors == other.friendlyErrors
    }

    override fun hashCode() = arrayOf(error, errors, friendlyErrors).contentHashCode()
}
