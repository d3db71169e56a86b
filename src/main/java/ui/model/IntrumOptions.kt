/*
 * Holds the invoice options of one transaction as nullable values, so an option the response
 * leaves out stays null. The nested Key enum pairs options with the JSON names they appear under.
 * customData is the one property with no entry in that enum.
 */
package ui.model

/** The invoice options (intrum*) the gateway gave for the transaction. */
class IntrumOptions(
    val subPaymentMethod: String?,
    val customerEmailConfirmed: Boolean?,
    val customerInfo1: String?,
    val customerInfo2: String?,
    val deliveryMethod: String?,
    val deviceFingerprintId: String?,
    val paperInvoice: Boolean?,
    val repaymentType: Int?,
    val riskOwner: String?,
    val siteId: String?,
    val verifiedDocument1Type: String?,
    val verifiedDocument1Number: String?,
    val verifiedDocument1Issuer: String?,
    val customData: List<String>?,
    val firstRateAmount: Int?
) {
    object Keys {
        /** The response keys whose presence means the transaction has invoice options. */
        enum class Key(val jsonKey: String) {
            /**
             * Unlike every other key here, it has no intrum prefix.
             */
            SUB_PMETHOD("sub_pmethod"),
            CUSTOMER_EMAIL_CONFIRMED("intrumCustomerEmailConfirmed"),
            CUSTOMER_INFO_1("intrumCustomerInfo1"),
            CUSTOMER_INFO_2("intrumCustomerInfo2"),
            DELIVERY_METHOD("intrumDeliveryMethod"),
            DEVICE_FINGERPRINT_ID("intrumDeviceFingerprintId"),
            PAPER_INVOICE("intrumPaperInvoice"),
            REPAYMENT_TYPE("intrumRepaymentType"),
            RISK_OWNER("intrumRiskOwner"),
            /**
             * Spelled with a capital ID, unlike the camel case of the other keys; JSON keys are
             * case-sensitive, so the spelling must match exactly.
             */
            SITE_ID("intrumSiteID"),
            VERIFIED_DOCUMENT_1_TYPE("intrumVerifiedDocument1Type"),
            VERIFIED_DOCUMENT_1_NUMBER("intrumVerifiedDocument1Number"),
            VERIFIED_DOCUMENT_1_ISSUER("intrumVerifiedDocument1Issuer"),
            FIRST_RATE_AMOUNT("intrumFirstRateAmount")
        }
    }
}
