/*
 * Records, for one transaction id, whether that transaction requires confirmation.
 */
package app.payment2

class TransactionFlag(transactionId: String, requiresConfirmation: Boolean) {
    val transactionId: String = transactionId
    val requiresConfirmation: Boolean = requiresConfirmation
}
