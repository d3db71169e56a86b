/*
 * Wraps the cart the server returns, and serializes and compares it through that single cart
 * field.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import com.google.gson.annotations.SerializedName
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Objects

class CartResponse: ApiModel() {
    @field:SerializedName("cart")
    lateinit var cart: Cart

    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(stream: ObjectInputStream) {
        cart = stream.readObject() as Cart
    }

    @Throws(IOException::class)
    private fun writeObject(stream: ObjectOutputStream) {
        stream.writeObject(cart)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as CartResponse
        return cart == other.cart
    }

    override fun hashCode(): Int {
        return Objects.hash(cart)
    }
}
