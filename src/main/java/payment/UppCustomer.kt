package payment

import app.payment.Address2
import app.payment.DateNormalizer
import payment.support.putIfNotNull

/** The customer as the gateway knows them (uppCustomer*). */
class UppCustomer(
    val address: Address2?,
    val birthDate: DateNormalizer?,
    val cellPhone: String?,
    val companyRegisterNumber: String?,
    val email: String?,
    val fax: String?,
    val gender: String?,
    val id: String?,
    val ipAddress: String?,
    val language: String?,
    val mobile: String?,
    val phone: String?,
    val type: String?
) {
    /** The uppCustomer* pairs as the transaction's settings read them, the set fields only. */
    fun params(): Map<String, String> = LinkedHashMap<String, String>().also {
        address?.putArguments("uppCustomer", it)
        it.putIfNotNull("uppCustomerBirthDate", birthDate?.date)
        it.putIfNotNull("uppCustomerCellPhone", cellPhone)
        it.putIfNotNull("uppCustomerCompanyRegisterNumber", companyRegisterNumber)
        it.putIfNotNull("uppCustomerEmail", email)
        it.putIfNotNull("uppCustomerFax", fax)
        it.putIfNotNull("uppCustomerGender", gender)
        it.putIfNotNull("uppCustomerId", id)
        it.putIfNotNull("uppCustomerIpAddress", ipAddress)
        it.putIfNotNull("uppCustomerLanguage", language)
        it.putIfNotNull("uppCustomerMobile", mobile)
        it.putIfNotNull("uppCustomerPhone", phone)
        it.putIfNotNull("uppCustomerType", type)
    }
}
