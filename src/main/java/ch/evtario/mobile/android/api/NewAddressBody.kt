package ch.evtario.mobile.android.api

import java.util.Date

/**
 * Arguments are forwarded positionally to BaseAddress, so their order must match its constructor's
 * parameters.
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
    ) : super(
        title,
        firstname,
        lastname,
        company,
        address,
        housenumber,
        zipcode,
        city,
        countryId,
        addition,
        phone,
        birthDate,
    )
}
