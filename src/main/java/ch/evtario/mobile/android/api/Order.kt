/*
 * Extends the base order with a quantity, timestamps, status flags and channel labels, and keeps
 * its own serialization, copying and equality in step over those fields. writeObject and
 * readObject move the ten fields as objects in one fixed order. copy builds a fresh Order and
 * fills it through copyInto. equals and hashCode first defer to the base class before comparing
 * the fields declared here.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.logic.api.DateTime

import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Arrays

import com.google.gson.annotations.SerializedName

open class Order : BaseOrder() {

    @SerializedName("total_quantity")
    var totalQuantity: Int? = null

    /**
     * Lateinit: reading it before it has been set throws, including from writeObject, copyInto,
     * equals or hashCode. updatedAt behaves the same.
     */
    @SerializedName("created_at")
    lateinit var createdAt: DateTime

    @SerializedName("delivery_time")
    var deliveryTime: DateTime? = null

    @SerializedName("canceled")
    var canceled: Boolean? = null

    @SerializedName("en_route")
    var enRoute: Boolean? = null

    @SerializedName("shipped")
    var shipped: Boolean? = null

    @SerializedName("updated_at")
    lateinit var updatedAt: DateTime

    @SerializedName("channel")
    var channel: String? = null

    @SerializedName("subchannel")
    var subchannel: String? = null

    @SerializedName("channel_human_name")
    var channelHumanName: String? = null

    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(ois: ObjectInputStream) {
        // The reads mirror writeObject one for one; swapping or adding a field on one side only
        // makes every later cast read the wrong value.
        totalQuantity = ois.readObject() as Int?
        createdAt = ois.readObject() as DateTime
        deliveryTime = ois.readObject() as DateTime?
        canceled = ois.readObject() as Boolean?
        enRoute = ois.readObject() as Boolean?
        shipped = ois.readObject() as Boolean?
        updatedAt = ois.readObject() as DateTime
        channel = ois.readObject() as String?
        subchannel = ois.readObject() as String?
        channelHumanName = ois.readObject() as String?
    }

    @Throws(IOException::class)
    private fun writeObject(oos: ObjectOutputStream) {
        oos.writeObject(totalQuantity)
        oos.writeObject(createdAt)
        oos.writeObject(deliveryTime)
        oos.writeObject(canceled)
        oos.writeObject(enRoute)
        oos.writeObject(shipped)
        oos.writeObject(updatedAt)
        oos.writeObject(channel)
        oos.writeObject(subchannel)
        oos.writeObject(channelHumanName)
    }

    /**
     * Returns a plain Order even when called on a subclass instance, unless that subclass
     * overrides copy.
     */
    override fun copy(): Order {
        val order = Order()
        copyInto(order)
        return order
    }

    /**
     * Fills any Order passed in, including an instance of a subclass. The base-class fields go
     * through super.copyTo and the rest are assigned by reference.
     */
    fun copyInto(destination: Order) {
        super.copyTo(destination)

        destination.totalQuantity = totalQuantity
        destination.createdAt = createdAt
        destination.deliveryTime = deliveryTime
        destination.canceled = canceled
        destination.enRoute = enRoute
        destination.shipped = shipped
        destination.updatedAt = updatedAt
        destination.channel = channel
        destination.subchannel = subchannel
        destination.channelHumanName = channelHumanName
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        if (!super.equals(o)) return false
        val order = o as Order
        // channelHumanName is left out here and in hashCode, so orders differing only in that
        // label are equal and hash alike.
        return totalQuantity == order.totalQuantity &&
            createdAt == order.createdAt &&
            deliveryTime == order.deliveryTime &&
            canceled == order.canceled &&
            enRoute == order.enRoute &&
            shipped == order.shipped &&
            updatedAt == order.updatedAt &&
            channel == order.channel &&
            subchannel == order.subchannel
    }

    override fun hashCode(): Int {
        return Arrays.hashCode(
            arrayOf<Any?>(
                super.hashCode(),
                totalQuantity,
                createdAt,
                deliveryTime,
                canceled,
                enRoute,
                shipped,
                updatedAt,
                channel,
                subchannel,
            ),
        )
    }
}
