package ch.evtario.mobile.android.api

import java.util.Date

import com.google.gson.annotations.SerializedName

/**
 * The address sent with a checkout: each argument is set on the field of the same name.
 */
open class NewAddressBody : BaseAddress {
    constructor(
        title: String?,
        firstname: String?,
        lastname: String?,
        company: String?,
        address: String?,
        housenumber: String?,
        zipcode: String?,
        city: String?,
        countryId: Long?,
        addition: String?,
        phone: String?,
        birthDate: Date?,
    ) : super() {
        this.title = title
        this.firstname = firstname ?: ""
        this.lastname = lastname ?: ""
        this.company = company
        this.address = address ?: ""
        this.houseNumber = housenumber
        this.zipcode = zipcode ?: ""
        this.city = city ?: ""
        this.countryId = countryId
        this.addition = addition
        this.phone = phone ?: ""
        this.birthDate = birthDate
    }

    /** The second address line. */
    @SerializedName("address2")
    var addition: String? = null
}
