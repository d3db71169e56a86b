package gh

import ch.evtario.mobile.android.api.BaseAddress
import ch.evtario.mobile.android.api.NewAddressBody

/**
 * The address as the checkout sends it. A BaseAddress has no second address line, so addition
 * stays null.
 */
fun BaseAddress.toCheckoutAddress(): NewAddressBody = NewAddressBody(
    title,
    firstname,
    lastname,
    company,
    address,
    houseNumber,
    zipcode,
    city,
    countryId,
    null,
    phone,
    birthDate,
)
