/*
 * One cart line: item id, the chosen variant and weight-control billing data, added to
 * BaseOrderItem. readObject and writeObject store only these four fields, in a fixed order that
 * the two methods must share.
 */
package ch.evtario.mobile.android.api

import com.google.gson.annotations.SerializedName
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.math.BigDecimal
import java.util.Objects

class CartItem : BaseOrderItem() {
    @SerializedName("id")
    private var id: Long = 0

    @SerializedName("variant")
    lateinit var variant: CartVariant

    @SerializedName("weight_control_billing")
    private var weightControlBilling: Boolean? = null

    @SerializedName("weight_control_deviation")
    private var weightSurcharge: BigDecimal? = null

    /**
     * Order mirrors writeObject: long id, variant object, boolean flag, then the surcharge, which
     * may be null.
     */
    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(stream: ObjectInputStream) {
        id = stream.readLong()
        variant = stream.readObject() as CartVariant
        weightControlBilling = stream.readBoolean()
        weightSurcharge = stream.readObject() as BigDecimal?
    }

    @Throws(IOException::class)
    private fun writeObject(stream: ObjectOutputStream) {
        stream.writeLong(id)
        stream.writeObject(variant)
        // A null flag is written as false, so after a round trip a null weightControlBilling reads
        // back as false.
        stream.writeBoolean(weightControlBilling ?: false)
        stream.writeObject(weightSurcharge)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as CartItem
        return super.equals(other) && id == other.id && variant == other.variant && weightControlBilling == other.weightControlBilling && weightSurcharge == other.weightSurcharge
    }

    /**
     * The hash covers only the superclass hash, id and variant; equal items match on all of these,
     * so they still hash alike.
     */
    override fun hashCode(): Int {
        return Objects.hash(super.hashCode(), id, variant)
    }
}
