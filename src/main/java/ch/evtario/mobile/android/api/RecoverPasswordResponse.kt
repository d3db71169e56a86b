/*
 * Holds a success flag and the sent_to list of strings, both mapped from JSON. The serialization
 * hooks write and read these two in the same order, and equality and hash compare both.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel

import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Arrays

import com.google.gson.annotations.SerializedName

class RecoverPasswordResponse : ApiModel() {
    @SerializedName("success") var success: Boolean? = null
    @SerializedName("sent_to") var sentTo: List<String?>? = null

    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(ois: ObjectInputStream) {
        success = ois.readObject() as Boolean?
        sentTo = ois.readObject() as List<String?>?
    }

    @Throws(IOException::class)
    private fun writeObject(oos: ObjectOutputStream) {
        oos.writeObject(success)
        oos.writeObject(sentTo)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (null == other || javaClass != other.javaClass) return false
        other as RecoverPasswordResponse
        return success == other.success && sentTo == other.sentTo
    }

    /**
     * With both fields null, the hash is 31 * (31 + 0) + 0 = 961.
     */
    override fun hashCode(): Int {
        return Arrays.hashCode(arrayOf<Any?>(success, sentTo))
    }
}
