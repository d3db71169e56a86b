package app.repository

import app.payment.model2.TransactionModel
import ch.datatrans.payment.paymentmethods.CardExpiryDate
import listener.GooglePayListener

/**
 * The Google Pay flow's helper: completes the transaction after the gateway's wallet service took
 * a wallet token that it keeps for this payment only (not saved as a method).
 */
class PaymentRepository(private val transactionModel: TransactionModel, private val listener: GooglePayListener) {
    /** The gateway's transaction now holds the wallet's card: it is ready to be authorised. */
    fun saveMethod(transactionId: String, expiryDate: CardExpiryDate?) {
        transactionModel.transactionId = transactionId
        transactionModel.savedPaymentMethod = null
        listener.onTransactionReady(transactionModel)
    }
}
