/*
 * Holds a zipcode list that Gson fills from the JSON key "zipcodes". It carries that list through
 * Java serialization with its own hooks, and compares instances by that list alone.
 */
package ch.evtario.mobile.android.logic.db

import ch.evtario.mobile.android.ApiModel
import com.google.gson.annotations.SerializedName
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Objects

class AllZipcodes : ApiModel() {
    @SerializedName("zipcodes")
    var zipcodes: List<List<String>>? = null
        /**
         * The setter is private, so outside this class only Gson, which writes the field by
         * reflection, or readObject below can set the value.
         */
        private set

    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(inputStream: ObjectInputStream) {
        // The cast is unchecked. A null written by writeObject reads back as null.
        zipcodes = inputStream.readObject() as List<List<String>>?
    }

    @Throws(IOException::class)
    private fun writeObject(outputStream: ObjectOutputStream) {
        outputStream.writeObject(zipcodes)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as AllZipcodes
        return zipcodes == that.zipcodes
    }

    override fun hashCode(): Int {
        // Equal lists give equal hashes, as equals needs. With a null list, Objects.hash returns
        // 31.
        return Objects.hash(zipcodes)
    }
}
