/*
 * Adds optional latitude and longitude to an Address and keeps them in its own serialization and
 * equality. The serialization hooks move just these two values as objects, latitude first, so a
 * null coordinate survives the round trip. equals also requires the base-class check to pass.
 */
package ch.evtario.mobile.android.api

import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Arrays

import com.google.gson.annotations.SerializedName

class OrderDestination : Address() {
    @SerializedName("latitude")
    var latitude: Double? = null

    @SerializedName("longitude")
    var longitude: Double? = null

    @Throws(java.io.IOException::class, ClassNotFoundException::class)
    private fun readObject(ois: ObjectInputStream) {
        latitude = ois.readObject() as Double?
        longitude = ois.readObject() as Double?
    }

    @Throws(java.io.IOException::class)
    private fun writeObject(oos: ObjectOutputStream) {
        oos.writeObject(latitude)
        oos.writeObject(longitude)
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        if (!super.equals(o)) return false
        val that = o as OrderDestination
        // For example, two destinations with equal address parts but latitude 47.0 against null
        // are not equal.
        return latitude == that.latitude &&
            longitude == that.longitude
    }

    override fun hashCode(): Int {
        return Arrays.hashCode(arrayOf<Any?>(super.hashCode(), latitude, longitude))
    }
}
