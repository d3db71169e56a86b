/*
 * Carries sign-up details on top of DeliveryInfo, and Gson maps each field to its snake_case JSON
 * key. Only email has a public getter. The other fields are written through the setters below and
 * read back only by Gson, the serialization hooks and equals.
 */
package ch.evtario.mobile.android.api

import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import com.google.gson.annotations.SerializedName

class RegisterSpreeUser : DeliveryInfo() {
    @SerializedName("email")
    var email = ""

    @SerializedName("password")
    private var password = ""

    @SerializedName("first_name")
    private var firstName = ""

    @SerializedName("last_name")
    private var lastName = ""

    @SerializedName("phone_no")
    private var phone = ""

    /**
     * Reads the five strings in exactly the order writeObject writes them. Changing one order
     * without the other shifts every value into the wrong field.
     */
    @Suppress("UNUSED")
    private fun readObject(input: ObjectInputStream) {
        email = input.readUTF()
        password = input.readUTF()
        firstName = input.readUTF()
        lastName = input.readUTF()
        phone = input.readUTF()
    }

    /**
     * writeUTF takes only non-null strings, which the empty-string defaults provide. A string
     * whose modified UTF-8 form is longer than 65535 bytes makes it throw UTFDataFormatException.
     */
    @Suppress("UNUSED")
    private fun writeObject(output: ObjectOutputStream) {
        output.writeUTF(email)
        output.writeUTF(password)
        output.writeUTF(firstName)
        output.writeUTF(lastName)
        output.writeUTF(phone)
    }

    /**
     * Because of the exact-class check, an instance of any other class never equals this one, and
     * the DeliveryInfo part is compared through super.equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as RegisterSpreeUser

        return super.equals(other) &&
                email == other.email &&
                password == other.password &&
                firstName == other.firstName &&
                lastName == other.lastName &&
                phone == other.phone
    }

    override fun hashCode() = arrayOf(super.hashCode(), email, password, firstName, lastName, phone).contentHashCode()

    fun setPassword(password: String) {
        this.password = password
    }

    fun setFirstName(firstName: String) {
        this.firstName = firstName
    }

    fun setLastName(lastName: String) {
        this.lastName = lastName
    }

    fun setPhone(phone: String) {
        this.phone = phone
    }

}
