/*
 * Wraps an UpdateDeliverySlotAttributes under the JSON key "order" to give the nested request
 * shape. Serialization writes the nested object whole, and equality and hashing hand off to it.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import com.google.gson.annotations.SerializedName
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Arrays

class UpdateDeliverySlotBody : ApiModel() {

    /**
     * This is lateinit, so reading it before assignment throws
     * UninitializedPropertyAccessException, and that includes calls to equals, hashCode or
     * writeObject.
     */
    @SerializedName("order")
    lateinit var order: UpdateDeliverySlotAttributes


    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(ois: ObjectInputStream) {
        order = ois.readObject() as UpdateDeliverySlotAttributes
    }

    @Throws(IOException::class)
    private fun writeObject(oos: ObjectOutputStream) {
        oos.writeObject(order)
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false

        val that = o as UpdateDeliverySlotBody?

        return order == that!!.order
    }

    override fun hashCode(): Int {
        // This gives 31 + order.hashCode().
        return Arrays.hashCode(arrayOf(order))
    }
}
