/*
 * Request body that holds only the chosen ShippingType under "shipping_type". The value is
 * serialized as one object, and equality and hashing depend on it alone.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import com.google.gson.annotations.SerializedName
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Arrays

class UpdateShippingMethodBody : ApiModel() {

    /**
     * This is lateinit, so it must be assigned before serialization, equals or hashCode.
     */
    @SerializedName("shipping_type")
    lateinit var shippingType: ShippingType


    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(ois: ObjectInputStream) {
        shippingType = ois.readObject() as ShippingType
    }

    @Throws(IOException::class)
    private fun writeObject(oos: ObjectOutputStream) {
        oos.writeObject(shippingType)
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false

        val that = o as UpdateShippingMethodBody?

        return shippingType == that!!.shippingType
    }

    override fun hashCode(): Int {
        // This gives 31 + shippingType.hashCode().
        return Arrays.hashCode(arrayOf(shippingType))
    }
}
