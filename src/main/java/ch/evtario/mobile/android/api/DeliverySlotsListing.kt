/*
 * Wraps the slot list found under "delivery_slots". It adds custom Java serialization and equality
 * based on the list.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import com.google.gson.annotations.SerializedName
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Arrays

class DeliverySlotsListing : ApiModel() {

    @SerializedName("delivery_slots")
    var deliverySlots: List<DeliverySlot>? = null

    /**
     * The cast is unchecked, so element types are not verified on read. A wrong element only fails
     * later, when someone uses it as a DeliverySlot.
     */
    @Suppress("UNCHECKED_CAST")
    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(ois: ObjectInputStream) {
        deliverySlots = ois.readObject() as List<DeliverySlot>?
    }

    @Throws(IOException::class)
    private fun writeObject(oos: ObjectOutputStream) {
        oos.writeObject(deliverySlots)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DeliverySlotsListing

        // List equality compares elements pairwise with DeliverySlot.equals. Two null lists count
        // as equal.
        return deliverySlots == other.deliverySlots
    }

    override fun hashCode() = Arrays.hashCode(arrayOf<Any?>(deliverySlots))
}
