/*
 * Names a property together with its localized presentation, both mapped from JSON. The name is
 * private, so this class uses it only for equality and serialization. Both serialization hooks
 * handle the two fields in the same order.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel

import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Arrays

import com.google.gson.annotations.SerializedName

class Property : ApiModel() {
    @SerializedName("name") private var name: String? = null
    @SerializedName("locale_presentation") var localePresentation: String? = null

    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(ois: ObjectInputStream) {
        name = ois.readObject() as String?
        localePresentation = ois.readObject() as String?
    }

    @Throws(IOException::class)
    private fun writeObject(oos: ObjectOutputStream) {
        oos.writeObject(name)
        oos.writeObject(localePresentation)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (null == other || javaClass != other.javaClass) return false
        other as Property
        return name == other.name && localePresentation == other.localePresentation
    }

    /**
     * Combines both fields in a fixed order. Two nulls give 31 * (31 + 0) + 0 = 961.
     */
    override fun hashCode(): Int {
        return Arrays.hashCode(arrayOf<Any?>(name, localePresentation))
    }
}
