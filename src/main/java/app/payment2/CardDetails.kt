/*
 * Carries a transaction id together with an optional save-card choice and an optional card expiry
 * date.
 */
package app.payment2

import ch.datatrans.payment.paymentmethods.CardExpiryDate

class CardDetails(
    transactionId: String,
    saveCard: Boolean?,
    expiryDate: CardExpiryDate?,
) {
    val transactionId: String = transactionId
    val saveCard: Boolean? = saveCard
    val expiryDate: CardExpiryDate? = expiryDate
}
