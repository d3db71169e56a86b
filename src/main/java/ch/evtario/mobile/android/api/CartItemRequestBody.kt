/*
 * Request body naming a product, a variant and a quantity in units, built through the secondary
 * constructor and turned into JSON by Gson. It also writes the three values as raw primitives for
 * Java serialization and compares them by value.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import com.google.gson.annotations.SerializedName
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Objects

/**
 * The empty primary constructor leaves all three values at zero until the secondary constructor,
 * Gson or readObject fills them.
 */
class CartItemRequestBody(): ApiModel() {
    constructor(productId: Long, variantId: Long, quantityInUnits: Double) : this() {
        this.productId = productId
        this.variantId = variantId
        this.quantityInUnits = quantityInUnits
    }

    @field:SerializedName("product_id")
    private var productId: Long = 0

    @field:SerializedName("variant_id")
    private var variantId: Long = 0

    @field:SerializedName("quantity_in_units")
    private var quantityInUnits: Double = 0.0

    /**
     * Reads long, long, double in the order writeObject writes them; changing one order without
     * the other shifts every value.
     */
    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(stream: ObjectInputStream) {
        productId = stream.readLong()
        variantId = stream.readLong()
        quantityInUnits = stream.readDouble()
    }

    @Throws(IOException::class)
    private fun writeObject(stream: ObjectOutputStream) {
        stream.writeLong(productId)
        stream.writeLong(variantId)
        stream.writeDouble(quantityInUnits)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as CartItemRequestBody
        // Objects.equals boxes the doubles, so NaN equals NaN while 0.0 and -0.0 differ.
        return productId == other.productId && variantId == other.variantId && Objects.equals(quantityInUnits, other.quantityInUnits)
    }

    override fun hashCode(): Int {
        return Objects.hash(productId, variantId, quantityInUnits)
    }
}
