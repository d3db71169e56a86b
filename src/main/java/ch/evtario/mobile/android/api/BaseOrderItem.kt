/*
 * Describes an ordered product by id and price, compared by value and written to Java object
 * streams as a long followed by the price object.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel

import java.util.Objects

import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.math.BigDecimal
import java.util.Arrays

import com.google.gson.annotations.SerializedName

open class BaseOrderItem : ApiModel() {
    /**
     * Only this class, or reflection such as Gson's, can assign the id.
     */
    @SerializedName("product_id")
    var productId: Long = 0L
        private set
    /**
     * Has no default, so reading it before deserialization or assignment throws
     * UninitializedPropertyAccessException, including through equals, hashCode or writeObject.
     */
    @SerializedName("price")
    lateinit var price: BigDecimal

    private fun readObject(ois: ObjectInputStream) {
        this.productId = ois.readLong()
        this.price = ois.readObject() as BigDecimal
    }

    private fun writeObject(oos: ObjectOutputStream) {
        oos.writeLong(this.productId)
        oos.writeObject(this.price)
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj)
            return true
        if (obj == null || this::class.java != obj::class.java)
            return false
        val that = obj as BaseOrderItem
        return Objects.equals(productId, that.productId) && Objects.equals(price, that.price)
    }

    override fun hashCode(): Int =
        Arrays.hashCode(arrayOf<Any?>(productId, price))
}
