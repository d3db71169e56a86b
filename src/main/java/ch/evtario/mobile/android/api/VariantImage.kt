/*
 * Wraps the image URL that Gson reads from the thumb_url key. The single-field object-stream hooks
 * write and read it as UTF, and equality and hash rest on that URL alone.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel

import java.util.Objects

import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Arrays

import com.google.gson.annotations.SerializedName

class VariantImage : ApiModel() {
    @field:SerializedName("thumb_url")
    var imageUrl: String = ""
        private set

    @Throws(IOException::class)
    private fun writeObject(o: ObjectOutputStream) {
        // writeUTF throws UTFDataFormatException if the URL encodes to more than 65535 bytes.
        o.writeUTF(imageUrl)
    }

    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(o: ObjectInputStream) {
        imageUrl = o.readUTF()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as VariantImage
        return Objects.equals(imageUrl, other.imageUrl)
    }

    override fun hashCode(): Int {
        return Arrays.hashCode(arrayOf<Any?>(imageUrl))
    }
}
