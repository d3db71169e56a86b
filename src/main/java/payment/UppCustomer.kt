package payment

import app.payment.Address2
import app.payment.DateNormalizer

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
)
