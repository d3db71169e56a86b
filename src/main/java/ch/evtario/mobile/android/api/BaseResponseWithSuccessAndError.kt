/*
 * Carries a success flag and an error message from a response. Both are nullable, so a missing key
 * stays distinguishable from false or an empty message.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel

import java.util.Objects

import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Arrays

import com.google.gson.annotations.SerializedName

open class BaseResponseWithSuccessAndError : ApiModel() {
    /**
     * Outside code can't assign either field; they are filled by deserialization or by readObject.
     */
    @SerializedName("success")
    var success: Boolean? = null
        private set
    @SerializedName("error")
    var error: String? = null
        private set

    private fun readObject(ois: ObjectInputStream) {
        // Reads boxed objects rather than primitives, so a null success written by writeObject
        // comes back as null.
        this.success = ois.readObject() as Boolean?
        this.error = ois.readObject() as String?
    }

    private fun writeObject(oos: ObjectOutputStream) {
        oos.writeObject(this.success)
        oos.writeObject(this.error)
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj)
            return true
        if (obj == null || this::class.java != obj::class.java)
            return false
        val that = obj as BaseResponseWithSuccessAndError
        return Objects.equals(success, that.success) && Objects.equals(error, that.error)
    }

    override fun hashCode(): Int =
        Arrays.hashCode(arrayOf<Any?>(success, error))
}
