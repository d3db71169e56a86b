/*
 * Holds optional payment parameters and flattens them into a string map for a form. Strings pass
 * as they are, integers go through toString, the two boolean flags go through per-key yes and no
 * values, and the list becomes numbered keys. FieldKeys names the keys, but toFormParams reads
 * only two of its entries and writes the rest as literals.
 */
package app.payment.model2

import payment.support.putIfNotNull

class KlarnaRequestParams(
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
    val verifiedDocumentType: String?,
    val verifiedDocumentNumber: String?,
    val verifiedDocumentIssuer: String?,
    val customData: List<String>?,
    val firstRateAmount: Int?
) {

    fun toFormParams(): Map<String, String> {
        // true maps to the key's yesValue, or else "true"; false maps to noValue, or else "false";
        // null maps to null. So PAPER_INVOICE true gives "YES", while CUSTOMER_EMAIL_CONFIRMED
        // true gives "true".
        fun KlarnaRequestParams.FieldKeys.FieldKey.valueOrNull(yes: Boolean?): String? {
            return when (yes) {
                true -> yesValue ?: "true"
                false -> noValue ?: "false"
                else -> null
            }
        }
        // Entries are added in the order written, and buildMap keeps that order. For example,
        // customData ["a", "b"] becomes intrumCustomData_1_=a and intrumCustomData_2_=b, and
        // repaymentType 3 becomes "3".
        return buildMap<String, String> {
            putIfNotNull("sub_pmethod", subPaymentMethod)
            putIfNotNull(
                FieldKeys.FieldKey.CUSTOMER_EMAIL_CONFIRMED.key,
                FieldKeys.FieldKey.CUSTOMER_EMAIL_CONFIRMED.valueOrNull(customerEmailConfirmed)
            )
            putIfNotNull("intrumCustomerInfo1", customerInfo1)
            putIfNotNull("intrumCustomerInfo2", customerInfo2)
            putIfNotNull("intrumDeliveryMethod", deliveryMethod)
            putIfNotNull("intrumDeviceFingerprintId", deviceFingerprintId)
            putIfNotNull(
                FieldKeys.FieldKey.PAPER_INVOICE.key,
                FieldKeys.FieldKey.PAPER_INVOICE.valueOrNull(paperInvoice)
            )
            putIfNotNull("intrumRepaymentType", repaymentType?.toString())
            putIfNotNull("intrumRiskOwner", riskOwner)
            putIfNotNull("intrumSiteID", siteId)
            putIfNotNull("intrumVerifiedDocument1Type", verifiedDocumentType)
            putIfNotNull("intrumVerifiedDocument1Number", verifiedDocumentNumber)
            putIfNotNull("intrumVerifiedDocument1Issuer", verifiedDocumentIssuer)
            // custom data entries are numbered from 1
            customData?.forEachIndexed { index, value ->
                putIfNotNull("intrumCustomData_" + (index + 1) + "_", value)
            }
            putIfNotNull("intrumFirstRateAmount", firstRateAmount?.toString())
        }
    }

    class FieldKeys {

        /**
         * key is the form field name; yesValue and noValue default to null, which makes
         * valueOrNull fall back to "true" and "false".
         */
        enum class FieldKey(
            val key : String,
            val yesValue: String? = null,
            val noValue: String? = null
        ) {
            SUBTYPE("sub_pmethod"),
            CUSTOMER_EMAIL_CONFIRMED("intrumCustomerEmailConfirmed"),
            CUSTOMER_INFO_1("intrumCustomerInfo1"),
            CUSTOMER_INFO_2("intrumCustomerInfo2"),
            DELIVERY_METHOD("intrumDeliveryMethod"),
            DEVICE_FINGERPRINT_ID("intrumDeviceFingerprintId"),
            PAPER_INVOICE("intrumPaperInvoice", yesValue = "YES", noValue = "NO"),
            REPAYMENT_TYPE("intrumRepaymentType"),
            RISK_OWNER("intrumRiskOwner"),
            SITE_ID("intrumSiteID"),
            VERIFIED_DOCUMENT_TYPE("intrumVerifiedDocument1Type"),
            VERIFIED_DOCUMENT_NUMBER("intrumVerifiedDocument1Number"),
            VERIFIED_DOCUMENT_ISSUER("intrumVerifiedDocument1Issuer"),
            /**
             * toFormParams builds its custom data keys from a separate literal that adds the index
             * and a trailing underscore, as in intrumCustomData_1_, rather than from this entry.
             */
            CUSTOM_DATA("intrumCustomData"),
            FIRST_RATE_AMOUNT("intrumFirstRateAmount")
        }
    }
}
