/*
 * Holds the order total that Gson reads from the JSON key total, and equality and hashing use only
 * that value. BigDecimal equality also compares scale, so totals of 10.0 and 10.00 count as
 * different responses with different hashes.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel

import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.math.BigDecimal
import java.util.Objects

import com.google.gson.annotations.SerializedName

class ApplyGuthabenOrderResponse : ApiModel() {
    @field:SerializedName("total")
    var total: BigDecimal? = null
        private set

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || ApplyGuthabenOrderResponse::class.java != o.javaClass) return false
        val that = o as ApplyGuthabenOrderResponse
        return total == that.total
    }

    override fun hashCode(): Int {
        return Objects.hash(total)
    }

    /**
     * Restores total from the single object that writeObject wrote; a null total round-trips as
     * null.
     */
    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(stream: ObjectInputStream) {
        total = stream.readObject() as BigDecimal?
    }

    @Throws(IOException::class)
    private fun writeObject(stream: ObjectOutputStream) {
        stream.writeObject(total)
    }
}
