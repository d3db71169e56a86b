/*
 * Wraps one image URL read from JSON; it is serialized by hand as a single UTF string and compared
 * by that URL alone.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import com.google.gson.annotations.SerializedName
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Objects

class SupplierImage : ApiModel() {
    @SerializedName("url") var url: String = ""
        private set

    private fun readObject(aInputStream: ObjectInputStream) {
        url = aInputStream.readUTF()
    }

    /**
     * writeUTF throws UTFDataFormatException when the encoded URL exceeds 65535 bytes, and
     * readObject must use readUTF to match.
     */
    private fun writeObject(aOutputStream: ObjectOutputStream) {
        aOutputStream.writeUTF(url)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as SupplierImage

        if (url != other.url) return false

        return true
    }

    override fun hashCode(): Int {
        return Objects.hash(url)
    }
}
