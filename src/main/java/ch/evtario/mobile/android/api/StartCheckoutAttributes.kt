/*
 * Holds the shipping address and the optional billing address sent when a checkout starts, under
 * the ship_address and bill_address keys. StartCheckoutBody wraps it as the order.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import com.google.gson.annotations.SerializedName

class StartCheckoutAttributes : ApiModel {

    @SerializedName("ship_address")
    lateinit var shipAddress: NewAddressBody

    @SerializedName("bill_address")
    private var billAddress: NewAddressBody? = null

    @Suppress("UNUSED")
    constructor() : super()

    constructor(shipAddress: NewAddressBody, billAddress: NewAddressBody?) : super() {
        this.shipAddress = shipAddress
        this.billAddress = billAddress
    }

    /**
     * Reads the two addresses in the order writeObject writes them. A null in the first slot fails
     * the non-null cast and throws.
     */
    @Suppress("UNUSED")
    private fun readObject(input: ObjectInputStream) {
        shipAddress = input.readObject() as NewAddressBody
        billAddress = input.readObject() as NewAddressBody?
    }

    @Suppress("UNUSED")
    private fun writeObject(output: ObjectOutputStream) {
        output.writeObject(shipAddress)
        output.writeObject(billAddress)
    }

    /**
     * Compares both addresses, so the same ship address with and without a bill address is not
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as StartCheckoutAttributes

        return shipAddress == other.shipAddress && billAddress == other.billAddress
    }

    override fun hashCode() = arrayOf(shipAddress, billAddress).contentHashCode()

}
