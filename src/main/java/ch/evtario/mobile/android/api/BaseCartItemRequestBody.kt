/*
 * Request body that sends cart items under the JSON key line_items, and the list may itself hold
 * null entries. Equality and hashing compare the whole list, element by element in order.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel

import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Objects

import com.google.gson.annotations.SerializedName

class BaseCartItemRequestBody : ApiModel() {
    @field:SerializedName("line_items")
    lateinit var cartItems: List<CartItemRequestBody?>

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || BaseCartItemRequestBody::class.java != o.javaClass) return false
        val that = o as BaseCartItemRequestBody
        return cartItems == that.cartItems
    }

    override fun hashCode(): Int {
        return Objects.hash(cartItems)
    }

    /**
     * The cast is unchecked because generic types are erased, so a wrong element type shows up
     * only when an item is later used as CartItemRequestBody.
     */
    @Suppress("UNCHECKED_CAST")
    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(stream: ObjectInputStream) {
        cartItems = stream.readObject() as List<CartItemRequestBody?>
    }

    @Throws(IOException::class)
    private fun writeObject(stream: ObjectOutputStream) {
        stream.writeObject(cartItems)
    }
}
