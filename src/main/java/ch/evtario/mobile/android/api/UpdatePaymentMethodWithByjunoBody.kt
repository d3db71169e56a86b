/*
 * Wraps an UpdatePaymentMethodWithByjunoAttributes under the JSON key "order", so the request
 * carries both the payment list and the payment source. The nested object is serialized whole and
 * decides equality and hashing.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import com.google.gson.annotations.SerializedName
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Arrays

class UpdatePaymentMethodWithByjunoBody : ApiModel() {

    /**
     * This is lateinit, so it must be assigned before serialization, equals or hashCode, or an
     * exception follows.
     */
    @SerializedName("order")
    lateinit var order: UpdatePaymentMethodWithByjunoAttributes


    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(ois: ObjectInputStream) {
        order = ois.readObject() as UpdatePaymentMethodWithByjunoAttributes
    }

    @Throws(IOException::class)
    private fun writeObject(oos: ObjectOutputStream) {
        oos.writeObject(order)
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false

        val that = o as UpdatePaymentMethodWithByjunoBody?

        return order == that!!.order
    }

    override fun hashCode(): Int {
        return Arrays.hashCode(arrayOf(order))
    }
}
