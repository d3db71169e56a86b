/*
 * Holds the outcome of an avatar upload: a success flag and the image URIs found under
 * profile_image. Equality and hashing use both values. The serialization hooks write success as a
 * primitive boolean and then profileImage as an object.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel

import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Objects

import com.google.gson.annotations.SerializedName

class AvatarUploadResponse : ApiModel() {
    /**
     * This is lateinit, so equals, hashCode or writeObject throw
     * UninitializedPropertyAccessException if Gson or readObject has not set it yet.
     */
    @field:SerializedName("profile_image")
    lateinit var profileImage: AvatarUploadResponseImageUri

    @field:SerializedName("success")
    var success: Boolean = false
        private set

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || AvatarUploadResponse::class.java != o.javaClass) return false
        val that = o as AvatarUploadResponse
        return success == that.success && profileImage == that.profileImage
    }

    override fun hashCode(): Int {
        return Objects.hash(success, profileImage)
    }

    /**
     * Reads in writeObject's order, the boolean and then the object; reversing it would misread
     * the stream.
     */
    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(stream: ObjectInputStream) {
        success = stream.readBoolean()
        profileImage = stream.readObject() as AvatarUploadResponseImageUri
    }

    @Throws(IOException::class)
    private fun writeObject(stream: ObjectOutputStream) {
        stream.writeBoolean(success)
        stream.writeObject(profileImage)
    }
}
