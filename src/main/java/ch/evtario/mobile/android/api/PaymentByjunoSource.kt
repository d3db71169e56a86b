/*
 * Wraps a single BaseAddress read from the JSON key named in the annotation. Java serialization
 * passes it as one object, and equality and hash rest on it alone.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel

import java.io.ObjectInputStream
import java.io.ObjectOutputStream

import com.google.gson.annotations.SerializedName

@Suppress("MemberVisibilityCanBePrivate", "unused")
class PaymentByjunoSource(

    ) : ApiModel() {
    /**
     * lateinit: it must be assigned before writeObject, equals or hashCode touch it, or they throw
     * UninitializedPropertyAccessException.
     */
    @SerializedName("14") lateinit var byjunoSource: BaseAddress

    private fun readObject(inputstream: ObjectInputStream) {
        byjunoSource = inputstream.readObject() as BaseAddress
    }

    private fun writeObject(outputStream: ObjectOutputStream) {
        outputStream.writeObject(byjunoSource)
    }

    final override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PaymentByjunoSource

        if (byjunoSource != other.byjunoSource) return false

        return true
    }

    final override fun hashCode(): Int {
        val result = arrayOf(
            byjunoSource).contentHashCode()
        return result
    }
}
