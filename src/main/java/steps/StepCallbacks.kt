package steps

import app.payment.model2.TransactionModel
import app.payment.observers.PayPalUiState
import ch.datatrans.payment.exception.TransactionException
import webloading.PaymentMethodForm

/**
 * What a payment flow's repository reports to the screen that runs it.
 */
interface StepCallbacks {
    fun onDismiss()

    fun showErrorScreen()

    fun onTransactionError(exception: TransactionException)

    fun onTransactionUpdated(transactionModel: TransactionModel)

    fun showRetry(retryAction: suspend () -> Unit)

    fun showError(errorModel: PayPalUiState?)

    fun onWebProcess(paymentMethodWebProcess: PaymentMethodForm)
}
