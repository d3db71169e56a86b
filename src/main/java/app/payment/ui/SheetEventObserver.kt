/*
 * Dispatches each LiveData emission to one of several payment screens or to the tokenization
 * sheet, selected by caseId. Each branch casts target and value to its own expected types, and a
 * mismatch throws ClassCastException. Branches 1, 5 and 6 ignore the emitted value and act only on
 * the event arriving.
 */
package app.payment.ui

import androidx.lifecycle.Observer
import app.creditcard.flow.CardSelectionFragment
import app.creditcard.flow.form.CardFormFragment
import app.creditcard.flow.scan.CardScanFragment
import app.listeners.TaskRunnable
import app.payment.klarna.KlarnaPaymentFragment
import app.transaction.ui.TransactionFragment
import app.melrivel.flow.MelrivelFlowFragment
import app.resources.R
import app.result.KlarnaTokenResult
import app.transaction.TransactionModel
import app.webloading.WebLoadingFragment
import ch.datatrans.payment.bottomsheet.tokenization.PCIPTokenizationRequestSheetActivity
import ch.datatrans.payment.exception.TransactionException

// Shared observer; caseId selects which target and handling applies.
internal class SheetEventObserver(private val target: Any, private val caseId: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        // Any caseId outside 0 to 6 is handled as the tokenization sheet's completion.
        when (caseId) {
            0 -> {
                val fragment = target as CardSelectionFragment
                val updatedTransaction = value as TransactionModel
                fragment.paymentViewModel.value.onTransactionUpdated(updatedTransaction)
            }
            1 -> {
                val fragment = target as CardFormFragment
                fragment.insetsController.a.a()
            }
            2 -> {
                val fragment = target as CardScanFragment
                val show = value as Boolean?
                fragment.requireView().post(TaskRunnable(0, fragment, show))
            }
            3 -> {
                // The token result may be null; it is passed through unchanged.
                KlarnaPaymentFragment.setupPaymentView(
                    target as KlarnaPaymentFragment,
                    value as KlarnaTokenResult?
                )
            }
            4 -> {
                val fragment = target as TransactionFragment
                val transactionException = value as TransactionException
                // The error is reported together with the transaction model currently held by
                // transactionViewModel.
                fragment.viewModel.onTransactionError(fragment.transactionViewModel.transactionModel, transactionException)
            }
            5 -> {
                val fragment = target as MelrivelFlowFragment
                fragment.flowListener.onFlowFinished()
            }
            6 -> {
                val fragment = target as WebLoadingFragment
                // Shows the fixed no-secure-connection message whatever value arrives.
                fragment.showError(R.string.datatrans_sdk_error_message_no_secure_connection)
            }
            else -> {
                PCIPTokenizationRequestSheetActivity.onCompleted(
                    target as PCIPTokenizationRequestSheetActivity,
                    value as Unit?
                )
            }
        }
    }
}
