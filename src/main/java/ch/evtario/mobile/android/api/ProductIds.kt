/*
 * Holds the product ids of line items from the JSON key line_item_product_ids. Java serialization
 * carries that one list by hand, and equality and hash rest on it alone.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel

import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Arrays

import com.google.gson.annotations.SerializedName

class ProductIds : ApiModel() {
    @SerializedName("line_item_product_ids")
    lateinit var lineItemProductIds: List<Long?>

    /**
     * Reads back the single object that writeObject stores. The cast is unchecked, so element
     * types are not verified here.
     */
    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(ois: ObjectInputStream) {
        lineItemProductIds = ois.readObject() as List<Long?>
    }

    @Throws(IOException::class)
    private fun writeObject(oos: ObjectOutputStream) {
        oos.writeObject(lineItemProductIds)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (null == other || javaClass != other.javaClass) return false
        other as ProductIds
        return lineItemProductIds == other.lineItemProductIds
    }

    /**
     * The hash is 31 plus the list's hash, so an empty list gives 31 + 1 = 32.
     */
    override fun hashCode(): Int {
        return Arrays.hashCode(arrayOf<Any?>(lineItemProductIds))
    }
}
