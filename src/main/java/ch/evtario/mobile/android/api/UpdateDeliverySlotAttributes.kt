/*
 * Holds the one delivery slot id that is sent under the JSON key "delivery_slot_id". Gson maps the
 * field by that key, the serialization hooks write and read it as one raw long, and equality and
 * hashing depend on that id alone.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import com.google.gson.annotations.SerializedName
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Arrays

class UpdateDeliverySlotAttributes : ApiModel {

    /**
     * Defaults to 0 with the empty constructor. The property and its setter are private, so only
     * the second constructor, Gson or readObject give it a value.
     */
    @SerializedName("delivery_slot_id")
    private var deliverySlotId = 0L
        private set

    constructor() {

    }

    constructor(deliverySlotId: Long) {
        this.deliverySlotId = deliverySlotId
    }


    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(ois: ObjectInputStream) {
        // Reads back exactly the single long that writeObject writes.
        deliverySlotId = ois.readLong()
    }

    @Throws(IOException::class)
    private fun writeObject(oos: ObjectOutputStream) {
        oos.writeLong(deliverySlotId)
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false

        val that = o as UpdateDeliverySlotAttributes?

        return deliverySlotId == that!!.deliverySlotId
    }

    override fun hashCode(): Int {
        // Arrays.hashCode over one element gives 31 + id.hashCode(), so id 5 hashes to 36.
        return Arrays.hashCode(arrayOf(deliverySlotId))
    }
}
