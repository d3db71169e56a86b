/*
 * Variant chosen for a cart line, holding its id and quantity in units, with Java serialization of
 * both primitives and value equality.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import com.google.gson.annotations.SerializedName
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Objects

class CartVariant : ApiModel() {
    @SerializedName("id")
    var id: Long = 0
        private set

    @SerializedName("quantity_in_units")
    private var quantityInUnits: Double = 0.0

    /**
     * Reads id then quantity, matching writeObject; the two must keep the same order.
     */
    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(stream: ObjectInputStream) {
        id = stream.readLong()
        quantityInUnits = stream.readDouble()
    }

    @Throws(IOException::class)
    private fun writeObject(stream: ObjectOutputStream) {
        stream.writeLong(id)
        stream.writeDouble(quantityInUnits)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as CartVariant
        // Quantity is compared boxed, so NaN matches NaN and 0.0 does not match -0.0; hashCode
        // boxes it the same way, keeping the two consistent.
        return id == other.id && Objects.equals(quantityInUnits, other.quantityInUnits)
    }

    override fun hashCode(): Int {
        return Objects.hash(id, quantityInUnits)
    }
}
