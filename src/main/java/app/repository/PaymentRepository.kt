package app.repository

import app.payment.model2.TransactionModel
import ch.datatrans.payment.paymentmethods.CardExpiryDate
import listener.GooglePayListener
import steps.StepCallbacks

/**
 * Hands a method's flow back to the sheet once its payment method is ready: the card flow's
 * transaction, with the card's alias, goes through [callbacks] ([start]); the Google Pay flow's
 * transaction, after the gateway's wallet service took a wallet token that it keeps for this
 * payment only (not saved as a method), through [listener] ([saveMethod]). The sheet authorises it.
 */
class PaymentRepository private constructor(
    private val transactionModel: TransactionModel,
    private val callbacks: StepCallbacks?,
    private val listener: GooglePayListener?
) {
    constructor(transactionModel: TransactionModel, callbacks: StepCallbacks) : this(transactionModel, callbacks, null)

    constructor(transactionModel: TransactionModel, listener: GooglePayListener) : this(transactionModel, null, listener)

    fun start() {
        callbacks!!.onTransactionUpdated(transactionModel)
    }

    /** The gateway's transaction now holds the wallet's card: it is ready to be authorised. */
    fun saveMethod(transactionId: String, expiryDate: CardExpiryDate?) {
        transactionModel.transactionId = transactionId
        transactionModel.savedPaymentMethod = null
        listener!!.onTransactionReady(transactionModel)
    }
}
