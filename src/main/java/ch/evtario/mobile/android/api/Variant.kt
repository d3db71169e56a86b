/*
 * Describes one variant with its price and quantity in units, read from JSON by Gson and persisted
 * through custom object-stream hooks. Identity covers id, isMaster, label, price and qui but not
 * strikeoutPrice, so two variants that differ only in strikeout price compare equal and hash
 * alike.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel

import java.util.Objects

import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.math.BigDecimal
import java.util.Arrays

import com.google.gson.annotations.SerializedName

open class Variant : ApiModel {
    @field:SerializedName("strikeout_price")
    var strikeoutPrice: String? = "0.0"
        private set

    /**
     * There is no SerializedName here, so Gson maps the JSON key by the field name, id.
     */
    var id = 0.toLong()
        private set

    @field:SerializedName("is_master")
    var isMaster: Boolean = false
        private set

    @field:SerializedName("label")
    var label: String? = null

    @field:SerializedName("price")
    lateinit var price: BigDecimal

    @field:SerializedName("quantity_in_units")
    lateinit var qui: BigDecimal

    constructor() : super()

    constructor(
            id: Long,
            isMaster: Boolean,
            label: String?,
            price: BigDecimal,
            strikeoutPrice: String?,
            qui: BigDecimal
    ) : super() {
        this.id = id
        this.isMaster = isMaster
        this.label = label
        this.price = price
        this.strikeoutPrice = strikeoutPrice
        this.qui = qui
    }

    /**
     * The stream carries id, isMaster, label, price, qui and strikeoutPrice in this order, and
     * readObject mirrors it exactly. price and qui are lateinit, so writing an instance that never
     * had them set throws.
     */
    @Throws(IOException::class)
    private fun writeObject(o: ObjectOutputStream) {
        o.writeLong(id)
        o.writeBoolean(isMaster)
        o.writeObject(label)
        o.writeObject(price)
        o.writeObject(qui)
        o.writeObject(strikeoutPrice)
    }

    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(o: ObjectInputStream) {
        id = o.readLong()
        isMaster = o.readBoolean()
        label = o.readObject() as String?
        price = o.readObject() as BigDecimal
        qui = o.readObject() as BigDecimal
        strikeoutPrice = o.readObject() as String?
    }

    /**
     * This is final with an exact javaClass check, so a subclass instance never equals a plain
     * Variant. BigDecimal.equals also compares scale, so a price of 1.0 against 1.00 makes two
     * variants unequal.
     */
    final override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as Variant
        return Objects.equals(id, other.id) && Objects.equals(isMaster, other.isMaster) &&
                Objects.equals(label, other.label) && Objects.equals(price, other.price) && Objects.equals(qui, other.qui)
    }

    final override fun hashCode(): Int {
        return Arrays.hashCode(arrayOf<Any?>(id, isMaster, label, price, qui))
    }
}
