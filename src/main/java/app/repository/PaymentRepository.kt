package app.repository

import app.payment.model2.TransactionModel
import steps.StepCallbacks

/**
 * Runs a method's flow once its payment method is ready: the transaction, with the card's alias,
 * goes back through [callbacks] to the sheet, which authorises it.
 */
class PaymentRepository(
    private val transactionModel: TransactionModel,
    private val callbacks: StepCallbacks
) {
    fun start() {
        callbacks.onTransactionUpdated(transactionModel)
    }
}
