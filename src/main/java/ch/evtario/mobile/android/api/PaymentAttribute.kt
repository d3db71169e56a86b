/*
 * Carries one payment method id, empty by default, and streams it with writeUTF and readUTF.
 * Equality and hash depend on that id only.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel

import java.io.ObjectInputStream
import java.io.ObjectOutputStream

import com.google.gson.annotations.SerializedName

@Suppress("MemberVisibilityCanBePrivate", "unused")
class PaymentAttribute (
    @SerializedName("payment_method_id") private var paymentMethodId: String = "",
) : ApiModel() {

    private fun readObject(inputstream: ObjectInputStream) {
        paymentMethodId = inputstream.readUTF()
    }

    /**
     * writeUTF stores modified UTF-8 behind a two-byte length, so an id longer than 65535 encoded
     * bytes throws UTFDataFormatException.
     */
    private fun writeObject(outputStream: ObjectOutputStream) {
        outputStream.writeUTF(paymentMethodId)
    }

    final override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PaymentAttribute

        if (paymentMethodId != other.paymentMethodId) return false

        return true
    }

    final override fun hashCode(): Int {
        val result = arrayOf(
            paymentMethodId).contentHashCode()
        return result
    }
}
