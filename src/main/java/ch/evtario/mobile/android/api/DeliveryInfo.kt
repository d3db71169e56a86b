/*
 * An open address record whose constructor parameters become mutable properties under Gson keys.
 * Custom readObject and writeObject hooks store the fields in a fixed order. equals and hashCode
 * cover all eight fields.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Arrays
import java.util.Date
import com.google.gson.annotations.SerializedName

@Suppress("unused")
open class DeliveryInfo(
    address: String = "",
    city: String = "",
    zipcode: String = "",
    company: String? = null,
    countryId: Long? = null,
    title: String? = null,
    houseNumber: String? = null,
    birthDate: Date? = null): ApiModel() {

    /**
     * In the JSON this is the "address1" key.
     */
    @SerializedName("address1")
    var address: String = address

    @SerializedName("city")
    var city: String = city

    @SerializedName("zipcode")
    var zipcode: String = zipcode

    @SerializedName("company")
    var company: String? = company

    @SerializedName("country_id")
    var countryId: Long? = countryId

    @SerializedName("title")
    var title: String? = title

    @SerializedName("house_number")
    var houseNumber: String? = houseNumber

    @SerializedName("birth_date")
    var birthDate: Date? = birthDate

    /**
     * Reads in the same order writeObject writes. The three non-null strings come through readUTF.
     * The nullable rest come through readObject, and a casted value of another type throws
     * ClassCastException.
     */
    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(ois: ObjectInputStream) {
        address = ois.readUTF()
        city = ois.readUTF()
        zipcode = ois.readUTF()
        company = ois.readObject() as String?
        countryId = ois.readObject() as Long?
        title = ois.readObject() as String?
        houseNumber = ois.readObject() as String?
        birthDate = ois.readObject() as Date?
    }

    @Throws(IOException::class)
    private fun writeObject(oos: ObjectOutputStream) {
        // writeUTF needs the value to be non-null. It throws UTFDataFormatException when the
        // encoded string is longer than 65535 bytes.
        oos.writeUTF(address)
        oos.writeUTF(city)
        oos.writeUTF(zipcode)
        oos.writeObject(company)
        oos.writeObject(countryId)
        oos.writeObject(title)
        oos.writeObject(houseNumber)
        oos.writeObject(birthDate)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The class is open, but comparing runtime classes means a subclass instance never equals
        // a plain DeliveryInfo, even with identical fields.
        if (javaClass != other?.javaClass) return false

        other as DeliveryInfo

        return address == other.address &&
                city == other.city &&
                zipcode == other.zipcode &&
                company == other.company &&
                countryId == other.countryId &&
                title == other.title &&
                houseNumber == other.houseNumber &&
                birthDate == other.birthDate
    }

    /**
     * Arrays.hashCode uses the same fields in the same order as equals, and a null element adds 0.
     */
    override fun hashCode() = Arrays.hashCode(arrayOf<Any?>(address, city, zipcode, company, countryId, title, houseNumber, birthDate))
}
