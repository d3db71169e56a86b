package listener

import app.payment.model2.TransactionModel
import app.payment.observers.PayPalUiState
import ch.datatrans.payment.exception.TransactionException
import webloading.PaymentMethodForm

/** What the Google Pay flow is told by its helper while the wallet's payment is completed. */
interface GooglePayListener {
    fun onWalletRequested()

    fun showPaymentSheet()

    fun onTransactionError(exception: TransactionException)

    fun onTransactionReady(transactionModel: TransactionModel)

    fun onRetry(retryAction: suspend () -> Unit)

    fun onSheetState(uiState: PayPalUiState?)

    fun onWebProcessResult(paymentMethodWebProcess: PaymentMethodForm)
}
