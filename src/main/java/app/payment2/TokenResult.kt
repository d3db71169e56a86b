/*
 * Value type pairing a transaction id and token with optional payment method categories.
 */
package app.payment2

data class TokenResult(
    val transactionId: String,
    val token: String,
    val paymentMethodCategories: String?,
)
