/*
 * Wraps the list of orders from an orders listing. Java serialization writes and reads that list
 * as one object, and equality and hash depend on it alone.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel

import java.io.ObjectInputStream
import java.io.ObjectOutputStream

import com.google.gson.annotations.SerializedName

@Suppress("MemberVisibilityCanBePrivate", "unused")
class OrdersListingResult : ApiModel() {
    /**
     * Must be set, by Gson or readObject, before writeObject, equals or hashCode read it;
     * otherwise the lateinit access throws UninitializedPropertyAccessException.
     */
    @SerializedName("orders") lateinit var orders: List<Order>

    private fun readObject(inputstream: ObjectInputStream) {
        orders = inputstream.readObject() as List<Order>
    }

    private fun writeObject(outputStream: ObjectOutputStream) {
        outputStream.writeObject(orders)
    }


    final override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as OrdersListingResult

        if (orders != other.orders) return false

        return true
    }

    final override fun hashCode(): Int {
        val result = arrayOf(
            orders).contentHashCode()
        return result
    }
}
