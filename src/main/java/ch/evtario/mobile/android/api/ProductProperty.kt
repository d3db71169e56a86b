/*
 * Models one property value of a product: a name, the raw value and a nested Property, each mapped
 * from its JSON key. All three pass through Java serialization in a fixed order. Equality and hash
 * compare all three, so two instances match only when name, property and value all match.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel

import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Arrays

import com.google.gson.annotations.SerializedName

class ProductProperty : ApiModel() {
    @SerializedName("property_name")
    private var propertyName: String? = null

    @SerializedName("value")
    var value: String? = null

    @SerializedName("property")
    var property: Property? = null

    /**
     * This must read in the same order writeObject writes: name, property, then value. Swapping
     * any two would put a String into property and fail the cast.
     */
    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(ois: ObjectInputStream) {
        propertyName = ois.readObject() as String?
        property = ois.readObject() as Property?
        value = ois.readObject() as String?
    }

    @Throws(IOException::class)
    private fun writeObject(oos: ObjectOutputStream) {
        oos.writeObject(propertyName)
        oos.writeObject(property)
        oos.writeObject(value)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (null == other || javaClass != other.javaClass) return false
        other as ProductProperty
        return propertyName == other.propertyName && property == other.property && value == other.value
    }

    override fun hashCode(): Int {
        return Arrays.hashCode(arrayOf<Any?>(propertyName, property, value))
    }
}
