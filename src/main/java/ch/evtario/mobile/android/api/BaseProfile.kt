/*
 * Holds a user's email, names, saved addresses and birth date. It compares them field by field and
 * writes them to Java object streams in a fixed order that readObject mirrors.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel

import java.util.Objects

import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Arrays
import java.util.Date

import com.google.gson.annotations.SerializedName

open class BaseProfile : ApiModel() {
    @SerializedName("email")
    var email: String = ""
    @SerializedName("first_name")
    var firstName: String = ""
    @SerializedName("last_name")
    var lastName: String = ""
    @SerializedName("preference_addresses")
    var preferenceAddresses: List<Address>? = null
    @SerializedName("birth_date")
    var birthDate: Date? = null

    private fun readObject(ois: ObjectInputStream) {
        // The three strings are read back with readUTF, matching the writeUTF calls, before the
        // two objects. The order must match writeObject.
        this.email = ois.readUTF()
        this.firstName = ois.readUTF()
        this.lastName = ois.readUTF()
        this.preferenceAddresses = ois.readObject() as List<Address>?
        this.birthDate = ois.readObject() as Date?
    }

    private fun writeObject(oos: ObjectOutputStream) {
        // writeUTF throws UTFDataFormatException for a string whose encoded form passes 65535
        // bytes.
        oos.writeUTF(this.email)
        oos.writeUTF(this.firstName)
        oos.writeUTF(this.lastName)
        oos.writeObject(this.preferenceAddresses)
        oos.writeObject(this.birthDate)
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj)
            return true
        if (obj == null || this::class.java != obj::class.java)
            return false
        val that = obj as BaseProfile
        // The addresses compare element by element in order, and birthDate compares its instant in
        // milliseconds. Two profiles that differ only in address order are therefore unequal.
        return Objects.equals(email, that.email) &&
                Objects.equals(firstName, that.firstName) &&
                Objects.equals(lastName, that.lastName) &&
                Objects.equals(preferenceAddresses, that.preferenceAddresses) &&
                Objects.equals(birthDate, that.birthDate)
    }

    override fun hashCode(): Int =
        Arrays.hashCode(arrayOf<Any?>(email, firstName, lastName, preferenceAddresses, birthDate))
}
