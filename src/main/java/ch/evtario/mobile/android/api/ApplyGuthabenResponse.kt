/*
 * Wraps the ApplyGuthabenOrderResponse found under the JSON key order, so a caller reaches the
 * amount through order?.total. Equality, hashing and the serialization hooks all delegate to that
 * nested object, which compares and stores its own total.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel

import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Objects

import com.google.gson.annotations.SerializedName

class ApplyGuthabenResponse : ApiModel() {
    @field:SerializedName("order")
    var order: ApplyGuthabenOrderResponse? = null
        private set

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || ApplyGuthabenResponse::class.java != o.javaClass) return false
        val that = o as ApplyGuthabenResponse
        return order == that.order
    }

    override fun hashCode(): Int {
        return Objects.hash(order)
    }

    /**
     * Reading the nested object runs its own readObject hook, so its total is restored in the same
     * pass; a null order stays null.
     */
    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(stream: ObjectInputStream) {
        order = stream.readObject() as ApplyGuthabenOrderResponse?
    }

    @Throws(IOException::class)
    private fun writeObject(stream: ObjectOutputStream) {
        stream.writeObject(order)
    }
}
