/*
 * Carries the payment attributes list sent under "payments_attributes". The class is open so a
 * subclass can add fields, which that subclass's own hooks, equals and hashCode extend.
 * Serialization writes the list as one object, and equality uses List equality.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import com.google.gson.annotations.SerializedName
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Arrays

open class UpdatePaymentMethodAttributes : ApiModel {

    /**
     * This is lateinit and the empty constructor leaves it unset, so it must be assigned before
     * serialization, equals or hashCode.
     */
    @SerializedName("payments_attributes")
    lateinit var paymentsAttributes: List<PaymentAttribute>


    constructor() {

    }

    constructor(paymentsAttributes: List<PaymentAttribute>) {
        this.paymentsAttributes = paymentsAttributes
    }


    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(ois: ObjectInputStream) {
        // The cast is unchecked, so element types are not verified when the list is read back.
        paymentsAttributes = ois.readObject() as List<PaymentAttribute>
    }

    @Throws(IOException::class)
    private fun writeObject(oos: ObjectOutputStream) {
        oos.writeObject(paymentsAttributes)
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        // Comparing runtime classes means a subclass instance never equals a plain instance of
        // this class, even when the lists match.
        if (o == null || javaClass != o.javaClass) return false

        val that = o as UpdatePaymentMethodAttributes?

        return paymentsAttributes == that!!.paymentsAttributes
    }

    override fun hashCode(): Int {
        return Arrays.hashCode(arrayOf(paymentsAttributes))
    }
}
