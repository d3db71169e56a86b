/*
 * Wraps a ProfileDetails under the JSON key user. Serialization, equality and hash all go through
 * that one nested object.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel

import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Arrays

import com.google.gson.annotations.SerializedName

class ProfileChangeBody : ApiModel() {
    /**
     * This must be set before equals, hashCode or writeObject runs, or the lateinit access throws.
     */
    @SerializedName("user") lateinit var user: ProfileDetails

    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(ois: ObjectInputStream) {
        user = ois.readObject() as ProfileDetails
    }

    @Throws(IOException::class)
    private fun writeObject(oos: ObjectOutputStream) {
        oos.writeObject(user)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (null == other || javaClass != other.javaClass) return false
        other as ProfileChangeBody
        return user == other.user
    }

    /**
     * The hash is 31 plus the ProfileDetails hash, so it changes whenever a field that
     * ProfileDetails hashes changes.
     */
    override fun hashCode(): Int {
        return Arrays.hashCode(arrayOf(user))
    }
}
