/*
 * Wraps an UpdatePaymentMethodAttributes under the JSON key "order" for the payment update
 * request. The nested object is serialized whole, and equality and hashing depend on it alone.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import com.google.gson.annotations.SerializedName
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Arrays

class UpdatePaymentMethodBody : ApiModel() {

    /**
     * The declared type is the open parent, so a subclass instance can also be stored here. This
     * is lateinit, and touching it before assignment throws.
     */
    @SerializedName("order")
    lateinit var order: UpdatePaymentMethodAttributes


    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(ois: ObjectInputStream) {
        // A subclass instance written by writeObject passes this cast unchanged.
        order = ois.readObject() as UpdatePaymentMethodAttributes
    }

    @Throws(IOException::class)
    private fun writeObject(oos: ObjectOutputStream) {
        oos.writeObject(order)
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false

        val that = o as UpdatePaymentMethodBody?

        return order == that!!.order
    }

    override fun hashCode(): Int {
        return Arrays.hashCode(arrayOf(order))
    }
}
