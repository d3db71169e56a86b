/*
 * Extends FullBaseProduct with properties, a description and price-per-100 g data. The
 * hand-written stream methods serialize these four fields plus the inherited weightSurcharge and
 * weightControlBilling. equals, hashCode and copyDetails cover the same six fields.
 */
package ch.evtario.mobile.android.api

import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.math.BigDecimal

import com.google.gson.annotations.SerializedName

@Suppress("MemberVisibilityCanBePrivate", "unused")
class ProductDetails : FullBaseProduct() {
    @SerializedName("product_properties") var productProperties: List<ProductProperty>? = null
        private set
    @SerializedName("description") var description: String? = null
        private set
    @SerializedName("price_per_100g") var pricePer100g: BigDecimal? = null
        private set
    @SerializedName("should_display_100g_price") var shouldDisplay100gPrice: Boolean = false
        private set


    /**
     * Reads a UTF string, then a primitive boolean, then four objects, in the order writeObject
     * wrote them. A product saved with a null description comes back with an empty string, because
     * writeObject stores "" in its place.
     */
    private fun readObject(inputstream: ObjectInputStream) {
        description = inputstream.readUTF()
        shouldDisplay100gPrice = inputstream.readBoolean()
        pricePer100g = inputstream.readObject() as BigDecimal?
        productProperties = inputstream.readObject() as List<ProductProperty>?
        weightSurcharge = inputstream.readObject() as BigDecimal?
        weightControlBilling = inputstream.readObject() as Boolean?
    }

    private fun writeObject(outputStream: ObjectOutputStream) {
        // writeUTF needs a non-null String, hence the fallback; text over 65535 encoded bytes
        // throws UTFDataFormatException.
        outputStream.writeUTF(description ?: "")
        outputStream.writeBoolean(shouldDisplay100gPrice)
        outputStream.writeObject(pricePer100g)
        outputStream.writeObject(productProperties)
        // same order as readObject expects
        outputStream.writeObject(weightSurcharge)
        outputStream.writeObject(weightControlBilling)
    }

    final override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as ProductDetails

        if (description != other.description) return false
        if (shouldDisplay100gPrice != other.shouldDisplay100gPrice) return false
        // BigDecimal.equals also compares scale, so 2.5 and 2.50 count as different prices.
        if (pricePer100g != other.pricePer100g) return false
        if (productProperties != other.productProperties) return false
        if (weightSurcharge != other.weightSurcharge) return false
        return weightControlBilling == other.weightControlBilling
    }

    final override fun hashCode(): Int {
        // Hashes the same six fields as equals, starting from the superclass hash. Their order
        // here changes the hash value but keeps it consistent with equals.
        val result = arrayOf(
            super.hashCode(),
            description,
            shouldDisplay100gPrice,
            pricePer100g,
            productProperties,
            weightControlBilling,
            weightSurcharge).contentHashCode()
        return result
    }


    /**
     * Calls copyInto for the inherited state, then assigns the six fields. The copy is shallow:
     * the property list and BigDecimal values are shared with the original.
     */
    fun copyDetails(): ProductDetails {
        val details = ProductDetails()
        copyInto(details)
        return details.apply {
            description = this@ProductDetails.description
            shouldDisplay100gPrice = this@ProductDetails.shouldDisplay100gPrice
            pricePer100g = this@ProductDetails.pricePer100g
            productProperties = this@ProductDetails.productProperties
            weightControlBilling = this@ProductDetails.weightControlBilling
            weightSurcharge = this@ProductDetails.weightSurcharge
        }
    }
}
