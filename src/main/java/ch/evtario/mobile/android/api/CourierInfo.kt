/*
 * Courier contact details: name, profile image and phone numbers. Java serialization writes all
 * five as UTF strings in a fixed order, and equality covers all five.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import com.google.gson.annotations.SerializedName
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Objects

class CourierInfo : ApiModel() {
    @SerializedName("first_name")
    var firstName: String = ""
        private set

    /**
     * lastName and phoneWhatsapp have no public getter; they take part only in serialization and
     * equality.
     */
    @SerializedName("last_name")
    private var lastName: String = ""

    @SerializedName("profile_image_url")
    var profileImageUrl: String = ""
        private set

    @SerializedName("phone")
    var phone: String = ""
        private set

    @SerializedName("phone_whatsapp")
    private var phoneWhatsapp: String = ""

    /**
     * Reads the five strings in the order writeObject writes them; a change to one order must be
     * made in the other.
     */
    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(stream: ObjectInputStream) {
        firstName = stream.readUTF()
        lastName = stream.readUTF()
        profileImageUrl = stream.readUTF()
        phone = stream.readUTF()
        phoneWhatsapp = stream.readUTF()
    }

    /**
     * writeUTF needs a non-null string and throws when its encoded form exceeds 65535 bytes.
     */
    @Throws(IOException::class)
    private fun writeObject(stream: ObjectOutputStream) {
        stream.writeUTF(firstName)
        stream.writeUTF(lastName)
        stream.writeUTF(profileImageUrl)
        stream.writeUTF(phone)
        stream.writeUTF(phoneWhatsapp)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as CourierInfo
        return firstName == other.firstName && lastName == other.lastName && profileImageUrl == other.profileImageUrl && phone == other.phone && phoneWhatsapp == other.phoneWhatsapp
    }

    override fun hashCode(): Int {
        return Objects.hash(firstName, lastName, profileImageUrl, phone, phoneWhatsapp)
    }
}
