/*
 * Carries an order's tracking state, which Gson fills from JSON keys: destination, location,
 * courier, planned delivery time and shipment state. Java serialization goes through the private
 * readObject and writeObject pair, which handle the eight fields in one fixed order. equals and
 * hashCode cover the same eight fields, so they stay consistent.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import ch.evtario.mobile.android.logic.api.DateTime

import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Arrays

import com.google.gson.annotations.SerializedName

class TrackingResult : ApiModel() {

    /**
     * As lateinit, reading it before Gson or readObject sets it throws, and writeObject reads it
     * first.
     */
    @SerializedName("destination") lateinit var orderDestination: OrderDestination

    @SerializedName("location") var location: EvtarioLocation? = null

    @SerializedName("courier") var courier: CourierInfo? = null

    @SerializedName("planned_delivery_time") private var plannedDeliveryTime: DateTime? = null

    /**
     * It is written with writeUTF, so it must be non-null and its modified UTF-8 form at most
     * 65535 bytes.
     */
    @SerializedName("planned_delivery_time_in_words") private var plannedDeliveryTimeInWords: String = ""

    @SerializedName("shipment_state") var shipmentState: String? = null

    @SerializedName("shipped") private var shipped: Boolean = false

    @SerializedName("courier_planned_delivery_time_in_words") private var estimatedRemainingTime: String? = null

    /**
     * Must read in exactly the order writeObject writes. The stream holds no field names, so
     * reordering either side assigns values to the wrong fields.
     */
    private fun readObject(inputStream: ObjectInputStream) = inputStream.run {
        orderDestination = readObject() as OrderDestination
        location = readObject() as EvtarioLocation?
        courier = readObject() as CourierInfo?
        plannedDeliveryTime = readObject() as DateTime?
        plannedDeliveryTimeInWords = readUTF()
        shipmentState = readObject() as String?
        shipped = readBoolean()
        estimatedRemainingTime = readObject() as String?
    }

    private fun writeObject(outputStream: ObjectOutputStream) = outputStream.run {
        writeObject(orderDestination)
        writeObject(location)
        writeObject(courier)
        writeObject(plannedDeliveryTime)
        writeUTF(plannedDeliveryTimeInWords)
        writeObject(shipmentState)
        writeBoolean(shipped)
        writeObject(estimatedRemainingTime)
        // Keeps the return type Unit, which compiles to the void signature that Java serialization
        // looks for.
        Unit
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass instead of using is means a subclass instance never equals a
        // TrackingResult.
        if (other == null || javaClass != other.javaClass) return false

        other as TrackingResult

        if (orderDestination != other.orderDestination) return false
        if (location != other.location) return false
        if (courier != other.courier) return false
        if (plannedDeliveryTime != other.plannedDeliveryTime) return false
        if (plannedDeliveryTimeInWords != other.plannedDeliveryTimeInWords) return false
        if (shipmentState != other.shipmentState) return false
        if (shipped != other.shipped) return false
        if (estimatedRemainingTime != other.estimatedRemainingTime) return false

        return true
    }

    override fun hashCode(): Int {
        return Arrays.hashCode(arrayOf(
                orderDestination,
                location,
                courier,
                plannedDeliveryTime,
                plannedDeliveryTimeInWords,
                shipmentState,
                shipped,
                estimatedRemainingTime
        ))
    }
}
