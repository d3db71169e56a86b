/*
 * Holds optional contact and postal fields of an address and moves them between a prefixed string
 * map and a JSON object. putArguments writes each field under the prefix plus a suffix, and
 * AddressParser.fromJson reads the same prefixed names back, so one prefix works in both
 * directions. validateField is a separate check that callers run for each field they require.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.payment

import ch.datatrans.payment.paymentmethods.PaymentMethodType
import org.json.JSONObject
import payment.support.getOptionalStringField
import payment.support.putIfNotNull

data class Address2(
    val email: String?,
    val phoneNumber: String?,
    val title: String?,
    val firstName: String?,
    val middleName: String?,
    val lastName: String?,
    val street: String?,
    val street2: String?,
    val zipCode: String?,
    val city: String?,
    val state: String?,
    val countryCode: String?
) {
    /**
     * Keys are the prefix plus a field suffix: with prefix "billing", email goes under
     * "billingEmail" and countryCode under "billingCountry"; whether a null value is written is
     * left to putIfNotNull.
     */
    fun putArguments(prefix: String, arguments: MutableMap<String, String>) {
        arguments.putIfNotNull(prefix + "Email", email)
        arguments.putIfNotNull(prefix + "PhoneNumber", phoneNumber)
        arguments.putIfNotNull(prefix + "Title", title)
        arguments.putIfNotNull(prefix + "FirstName", firstName)
        arguments.putIfNotNull(prefix + "MiddleName", middleName)
        arguments.putIfNotNull(prefix + "LastName", lastName)
        arguments.putIfNotNull(prefix + "Street", street)
        arguments.putIfNotNull(prefix + "ZipCode", zipCode)
        arguments.putIfNotNull(prefix + "Street2", street2)
        arguments.putIfNotNull(prefix + "City", city)
        arguments.putIfNotNull(prefix + "State", state)
        arguments.putIfNotNull(prefix + "Country", countryCode)
    }

    /**
     * Prints the name Address rather than Address2 and lists every field in declaration order.
     */
    override fun toString(): String =
        "Address(email=$email, phoneNumber=$phoneNumber, title=$title, firstName=$firstName, " +
            "middleName=$middleName, lastName=$lastName, street=$street, street2=$street2, " +
            "zipCode=$zipCode, city=$city, state=$state, countryCode=$countryCode)"

    object AddressParser {
        /**
         * Reads all twelve prefixed fields and returns null instead of an address when every one
         * comes back null, so callers can tell no address from a partly filled one; a single
         * present field, such as only "billingCity", still yields an Address2 with the rest null.
         */
        fun fromJson(prefix: String, jsonObject: JSONObject): Address2? {
            val email = getOptionalStringField(prefix + "Email", jsonObject)
            val phoneNumber = getOptionalStringField(prefix + "PhoneNumber", jsonObject)
            val title = getOptionalStringField(prefix + "Title", jsonObject)
            val firstName = getOptionalStringField(prefix + "FirstName", jsonObject)
            val middleName = getOptionalStringField(prefix + "MiddleName", jsonObject)
            val lastName = getOptionalStringField(prefix + "LastName", jsonObject)
            val street = getOptionalStringField(prefix + "Street", jsonObject)
            val street2 = getOptionalStringField(prefix + "Street2", jsonObject)
            val zipCode = getOptionalStringField(prefix + "ZipCode", jsonObject)
            val city = getOptionalStringField(prefix + "City", jsonObject)
            val state = getOptionalStringField(prefix + "State", jsonObject)
            val countryCode = getOptionalStringField(prefix + "Country", jsonObject)
            return if (email == null && phoneNumber == null && title == null && firstName == null
                && middleName == null && lastName == null && street == null && street2 == null
                && zipCode == null && city == null && state == null && countryCode == null
            ) {
                null
            } else {
                Address2(
                    email, phoneNumber, title, firstName, middleName, lastName, street, street2, zipCode, city, state, countryCode
                )
            }
        }
    }

    companion object {
        /**
         * Throws IllegalArgumentException naming the class, the field label and the payment
         * method's identifier when value is null; any non-null value, even an empty one, passes.
         */
        fun validateField(value: String?, name: String, paymentMethod: PaymentMethodType) {
            if (value == null) {
                val simpleName = Address2::class.java.simpleName
                throw IllegalArgumentException("${simpleName} field '${name}' must not be null for payment method ${paymentMethod.identifier}.")
            }
        }
    }
}
