/*
 * Models an order with totals, CO2 saving, hub and id fields, on top of the number and token that
 * BaseOrderIdentifier keeps. The constructors, copyTo and copy fill a BaseOrder field by field.
 * copy builds a new instance with the no-arg constructor and then runs copyTo on it. Equality and
 * hashing combine the identifier's number and token with every field declared here. The private
 * stream hooks write and read these same fields in one fixed order.
 */
package ch.evtario.mobile.android.api

import java.util.Objects

import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.math.BigDecimal
import java.util.Arrays

import com.google.gson.annotations.SerializedName

open class BaseOrder : BaseOrderIdentifier {
    @SerializedName("id")
    var id: Long = 0L
    @SerializedName("total")
    lateinit var total: BigDecimal
    @SerializedName("item_total")
    var itemTotal: BigDecimal? = null
    @SerializedName("co2_saving")
    var co2Saving: Double? = null
    @SerializedName("ship_total")
    var shipTotal: BigDecimal? = null
    @SerializedName("minimum_order_value")
    var minimumOrderValue: BigDecimal? = null
        private set
    @SerializedName("hub_id")
    var hubId: Long? = null

    constructor() : super()

    /**
     * Reads the fields in exactly the order writeObject wrote them, starting with the id as a raw
     * long. Reordering either side shifts every later value onto the wrong field.
     */
    private fun readObject(ois: ObjectInputStream) {
        this.id = ois.readLong()
        this.total = ois.readObject() as BigDecimal
        this.itemTotal = ois.readObject() as BigDecimal?
        this.co2Saving = ois.readObject() as Double?
        this.shipTotal = ois.readObject() as BigDecimal?
        this.minimumOrderValue = ois.readObject() as BigDecimal?
        this.hubId = ois.readObject() as Long?
    }

    private fun writeObject(oos: ObjectOutputStream) {
        oos.writeLong(this.id)
        oos.writeObject(this.total)
        oos.writeObject(this.itemTotal)
        oos.writeObject(this.co2Saving)
        oos.writeObject(this.shipTotal)
        oos.writeObject(this.minimumOrderValue)
        oos.writeObject(this.hubId)
    }

    fun copyTo(destination: BaseOrder) {
        // Copies number and token via the identifier overload
        super.copyTo(destination)
        destination.id = this.id
        destination.total = this.total
        destination.itemTotal = this.itemTotal
        destination.co2Saving = this.co2Saving
        destination.shipTotal = this.shipTotal
        destination.minimumOrderValue = this.minimumOrderValue
        destination.hubId = this.hubId
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj)
            return true
        // Compares exact runtime classes, so a BaseOrder never equals an instance of a subclass,
        // even with matching fields. BigDecimal equality counts scale, so a total of 10.0 differs
        // from 10.00.
        if (obj == null || this::class.java != obj::class.java)
            return false
        val that = obj as BaseOrder
        return super.equals(that) &&
                Objects.equals(id, that.id) &&
                Objects.equals(total, that.total) &&
                Objects.equals(itemTotal, that.itemTotal) &&
                Objects.equals(co2Saving, that.co2Saving) &&
                Objects.equals(shipTotal, that.shipTotal) &&
                Objects.equals(minimumOrderValue, that.minimumOrderValue) &&
                Objects.equals(hubId, that.hubId)
    }

    /**
     * Hashes the same values that equals compares, including the identifier's hash of number and
     * token, so equal orders get equal hashes.
     */
    override fun hashCode(): Int =
        Arrays.hashCode(
            arrayOf<Any?>(
                super.hashCode(),
                id,
                total,
                itemTotal,
                co2Saving,
                shipTotal,
                minimumOrderValue,
                hubId
            )
        )

    constructor(id: Long, total: BigDecimal, itemTotal: BigDecimal?, co2Saving: Double?, shipTotal: BigDecimal?, minimumOrderValue: BigDecimal?, hubId: Long?, number: String, token: String) : super(number, token) {
        this.id = id
        this.total = total
        this.itemTotal = itemTotal
        this.co2Saving = co2Saving
        this.shipTotal = shipTotal
        this.minimumOrderValue = minimumOrderValue
        this.hubId = hubId
    }

    /**
     * Returns a separate BaseOrder whose fields, including number and token, hold the same values
     * as this one.
     */
    override fun copy(): BaseOrder {
        val dest = BaseOrder()
        copyTo(dest)
        return dest
    }
}
