/*
 * Holds two image URI strings from the JSON keys profile and original, both private and nullable.
 * Equality and hashing compare the pair, and the serialization hooks write profile and then
 * original as objects.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel

import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Objects

import com.google.gson.annotations.SerializedName

class AvatarUploadResponseImageUri : ApiModel() {
    @field:SerializedName("profile")
    private var profile: String? = null

    @field:SerializedName("original")
    private var original: String? = null

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || AvatarUploadResponseImageUri::class.java != o.javaClass) return false
        val that = o as AvatarUploadResponseImageUri
        return profile == that.profile && original == that.original
    }

    override fun hashCode(): Int {
        return Objects.hash(profile, original)
    }

    /**
     * Reads profile before original, as writeObject writes them; since both are strings, a
     * reversed order would swap the URIs silently instead of failing.
     */
    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(stream: ObjectInputStream) {
        profile = stream.readObject() as String?
        original = stream.readObject() as String?
    }

    @Throws(IOException::class)
    private fun writeObject(stream: ObjectOutputStream) {
        stream.writeObject(profile)
        stream.writeObject(original)
    }
}
