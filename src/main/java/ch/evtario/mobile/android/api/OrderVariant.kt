/*
 * Adds a unit quantity to an id-and-name result and serializes that single number itself, with
 * primitive double reads and writes.
 */
package ch.evtario.mobile.android.api

import java.io.ObjectInputStream
import java.io.ObjectOutputStream

import com.google.gson.annotations.SerializedName

@Suppress("MemberVisibilityCanBePrivate", "unused")
class OrderVariant : BaseResultWithIdAndName() {
    @SerializedName("quantity_in_units") private var quantityInUnits: Double = 0.0

    private fun readObject(inputstream: ObjectInputStream) {
        quantityInUnits = inputstream.readDouble()
    }

    private fun writeObject(outputStream: ObjectOutputStream) {
        outputStream.writeDouble(quantityInUnits)
    }

    final override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as OrderVariant

        // Uses Double.equals rather than ==, which matches the boxed Double hash in hashCode: NaN
        // equals NaN, while 0.0 and -0.0 differ.
        if (!quantityInUnits.equals(other.quantityInUnits)) return false

        return true
    }

    /**
     * Mixes the superclass hash with the boxed quantity, the same state that equals compares.
     */
    final override fun hashCode(): Int {
        val result = arrayOf(
            super.hashCode(),
            quantityInUnits).contentHashCode()
        return result
    }
}
