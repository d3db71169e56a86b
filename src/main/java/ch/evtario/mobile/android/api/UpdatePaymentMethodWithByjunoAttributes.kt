/*
 * Adds a payment source under "payment_source" to the inherited payment attribute list. Java
 * serialization runs the parent's hooks for the list and these hooks only for the source. equals
 * and hashCode combine the parent's result with the source.
 */
package ch.evtario.mobile.android.api

import com.google.gson.annotations.SerializedName
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Arrays

class UpdatePaymentMethodWithByjunoAttributes : UpdatePaymentMethodAttributes {

    @SerializedName("payment_source")
    lateinit var paymentSource: PaymentByjunoSource


    /**
     * The empty constructor leaves both paymentsAttributes and paymentSource unset.
     */
    constructor() {

    }

    constructor(paymentsAttributes: List<PaymentAttribute>) : super(paymentsAttributes) {

    }


    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(ois: ObjectInputStream) {
        paymentSource = ois.readObject() as PaymentByjunoSource
    }

    @Throws(IOException::class)
    private fun writeObject(oos: ObjectOutputStream) {
        oos.writeObject(paymentSource)
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false

        val that = o as UpdatePaymentMethodWithByjunoAttributes?

        return super.equals(o)
                && paymentSource == that!!.paymentSource
    }

    override fun hashCode(): Int {
        // This gives 31 * (31 + super.hashCode()) + paymentSource.hashCode().
        return Arrays.hashCode(arrayOf(super.hashCode(), paymentSource))
    }
}
