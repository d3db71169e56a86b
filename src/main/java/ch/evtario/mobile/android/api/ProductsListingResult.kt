/*
 * Result of a product listing, holding the products and optional filters from JSON on top of what
 * BaseListingResult holds. Only these two lists pass through the serialization hooks here, and
 * both hooks handle them in the same order.
 */
package ch.evtario.mobile.android.api

import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Arrays

import com.google.gson.annotations.SerializedName

class ProductsListingResult : BaseListingResult() {
    @SerializedName("products")
    lateinit var products: List<Product>

    @SerializedName("filters")
    var filters: List<Filter>? = null

    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(ois: ObjectInputStream) {
        products = ois.readObject() as List<Product>
        filters = ois.readObject() as List<Filter>?
    }

    @Throws(IOException::class)
    private fun writeObject(oos: ObjectOutputStream) {
        oos.writeObject(products)
        oos.writeObject(filters)
    }

    /**
     * Two instances are equal only when the superclass check passes and both lists match. Because
     * products is lateinit, comparing an instance whose products was never set throws.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (null == other || javaClass != other.javaClass) return false
        if (!super.equals(other)) return false
        other as ProductsListingResult
        return products == other.products && filters == other.filters
    }

    override fun hashCode(): Int {
        return Arrays.hashCode(arrayOf(super.hashCode(), products, filters))
    }
}
