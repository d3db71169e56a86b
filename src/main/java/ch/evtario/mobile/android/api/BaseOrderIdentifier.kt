/*
 * Holds an order's number and token, with copy, copyTo, value-based equality and private Java
 * stream hooks that write both strings with writeUTF.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel

import java.util.Objects

import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Arrays

import com.google.gson.annotations.SerializedName

open class BaseOrderIdentifier : ApiModel {
    @SerializedName("number")
    var number: String = ""
    @SerializedName("token")
    var token: String = ""

    constructor() : super()

    private fun readObject(ois: ObjectInputStream) {
        this.number = ois.readUTF()
        this.token = ois.readUTF()
    }

    private fun writeObject(oos: ObjectOutputStream) {
        // writeUTF throws UTFDataFormatException when a string's modified UTF-8 form exceeds 65535
        // bytes. readObject must read the two strings in this same order.
        oos.writeUTF(this.number)
        oos.writeUTF(this.token)
    }

    open fun copy(): BaseOrderIdentifier {
        val dest = BaseOrderIdentifier()
        copyTo(dest)
        return dest
    }

    fun copyTo(destination: BaseOrderIdentifier) {
        destination.number = this.number
        destination.token = this.token
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj)
            return true
        // Requires an exact class match, so an identifier never equals a BaseOrder that carries
        // the same number and token.
        if (obj == null || this::class.java != obj::class.java)
            return false
        val that = obj as BaseOrderIdentifier
        return Objects.equals(number, that.number) && Objects.equals(token, that.token)
    }

    override fun hashCode(): Int =
        Arrays.hashCode(arrayOf<Any?>(number, token))

    constructor(number: String, token: String) : super() {
        this.number = number
        this.token = token
    }
}
