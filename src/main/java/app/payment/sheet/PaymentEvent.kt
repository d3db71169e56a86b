package app.payment.sheet

import androidx.lifecycle.ViewModel
import app.payment.model2.TransactionModel
import app.ui.SingleLiveEvent
import ch.datatrans.payment.exception.TransactionException

/**
 * The sheet's steps, shared by its screens: the method list asks for the next [Step] here, the
 * method's flow hands back the transaction to authorise or the error that ends it.
 */
class PaymentEvent : ViewModel() {
    lateinit var transactionModel: TransactionModel

    /** Set while the sheet shows the list of all methods. */
    var waitingForMethodSelection = false

    val events = SingleLiveEvent<Step>()

    /** The transaction that a method's flow made ready for authorisation. */
    val transactionUpdates = SingleLiveEvent<TransactionModel>()

    val transactionErrors = SingleLiveEvent<TransactionException>()

    enum class Step { PAYMENT_METHOD_SELECTION, PAYMENT_METHOD }

    /** Goes on with the method the transaction has chosen. */
    fun proceed() {
        waitingForMethodSelection = false
        events.value = Step.PAYMENT_METHOD
    }

    fun onTransactionUpdated(transactionModel: TransactionModel) {
        transactionUpdates.value = transactionModel
    }

    fun onTransactionError(exception: TransactionException) {
        transactionErrors.value = exception
    }
}
