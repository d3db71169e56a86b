/*
 * Holds a merchantId, currencyCode and refno, with refno2 and refno3 optional.
 */
package app.payment

data class AliasRequest(
    val merchantId: String,
    val currencyCode: String,
    val refno: String,
    val refno2: String?,
    val refno3: String?
)
