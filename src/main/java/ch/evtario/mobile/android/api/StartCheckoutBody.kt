/*
 * Wraps checkout attributes under the order key, which gives JSON shaped like {"order":
 * {"ship_address": ..., "bill_address": ...}}.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import com.google.gson.annotations.SerializedName

class StartCheckoutBody : ApiModel {

    /**
     * Required. After the no-argument constructor it stays unset until Gson or readObject assigns
     * it, and writeObject, equals and hashCode throw before then.
     */
    @SerializedName("order")
    lateinit var order: StartCheckoutAttributes

    @Suppress("UNUSED")
    constructor() : super()

    constructor(order: StartCheckoutAttributes) : super() {
        this.order = order
    }

    @Suppress("UNUSED")
    private fun readObject(input: ObjectInputStream) {
        order = input.readObject() as StartCheckoutAttributes
    }

    @Suppress("UNUSED")
    private fun writeObject(output: ObjectOutputStream) {
        output.writeObject(order)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as StartCheckoutBody

        return order == other.order
    }

    override fun hashCode() = arrayOf(order).contentHashCode()

}
