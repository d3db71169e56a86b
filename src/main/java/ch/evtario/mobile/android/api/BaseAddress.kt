/*
 * Extends DeliveryInfo with a contact's first and last name, phone and a preferred_for value, all
 * filled by Gson. Equality first requires the exact same runtime class, then combines the
 * DeliveryInfo check with the four fields declared here, and hashing mixes the parent hash into
 * the same fields. The serialization hooks cover only these four fields.
 */
package ch.evtario.mobile.android.api

import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Arrays
import java.util.Date

import com.google.gson.annotations.SerializedName

open class BaseAddress : DeliveryInfo {
    @field:SerializedName("firstname")
    var firstname: String

    @field:SerializedName("lastname")
    var lastname: String

    @field:SerializedName("phone")
    var phone: String

    @field:SerializedName("preferred_for")
    var preferredFor: String?
        private set

    /**
     * Sets every field to an empty string so the non-null properties start initialized;
     * preferredFor starts as an empty string, not null.
     */
    constructor() : super() {
        firstname = ""
        lastname = ""
        phone = ""
        preferredFor = ""
    }

    constructor(
        firstname: String,
        lastname: String,
        phone: String,
        preferredFor: String?,
        address: String,
        city: String,
        zipcode: String,
        comment: String?,
        workplaceId: Long?,
        workplaceIssue: String?,
        usageType: String?,
        deliveryScheduledAt: Date?
    ) : super(
        address,
        city,
        zipcode,
        comment,
        workplaceId, workplaceIssue,
        usageType,
        deliveryScheduledAt
    ) {
        this.firstname = firstname
        this.lastname = lastname
        this.phone = phone
        this.preferredFor = preferredFor
    }

    /**
     * Comparing javaClass instead of BaseAddress::class means a subclass instance never equals a
     * plain BaseAddress, even when all fields match.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        val that = o as BaseAddress
        return super.equals(that) && this.firstname == that.firstname && this.lastname == that.lastname &&
                this.phone == that.phone && this.preferredFor == that.preferredFor
    }

    override fun hashCode(): Int {
        return Arrays.hashCode(arrayOf(super.hashCode(), firstname, lastname, phone, preferredFor))
    }

    /**
     * writeUTF and readUTF cannot carry null, so they hold only the three non-null strings, while
     * the nullable preferredFor goes through readObject.
     */
    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(stream: ObjectInputStream) {
        firstname = stream.readUTF()
        lastname = stream.readUTF()
        phone = stream.readUTF()
        // A missing value is read as an empty string
        preferredFor = stream.readObject() as String? ?: ""
    }

    /**
     * Write order must match readObject: firstname, lastname, phone, then preferredFor.
     */
    @Throws(IOException::class)
    private fun writeObject(stream: ObjectOutputStream) {
        stream.writeUTF(firstname)
        stream.writeUTF(lastname)
        stream.writeUTF(phone)
        stream.writeObject(preferredFor)
    }
}
