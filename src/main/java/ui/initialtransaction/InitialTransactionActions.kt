package ui.initialtransaction

import ch.datatrans.payment.exception.TechnicalException
import ch.datatrans.payment.exception.TransactionException

// The actions of the start's error dialogs: retry the first call, cancel the transaction, or end it
// with the error.

/** Retries after no secure connection could be made. */
internal class DiscoveryOrdersAdapter(private val viewModel: InitialTransactionViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.uiState.value = null
        viewModel.start()
    }
}

/** Cancels after no secure connection could be made. */
internal class DeliveryTimeComparator(private val viewModel: InitialTransactionViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.uiState.value = null
        viewModel.finishEvent.value = Unit
    }
}

/** Retries after the gateway could not be reached or answered what can't be read. */
internal class TransactionViewModel(private val viewModel: InitialTransactionViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.uiState.value = null
        viewModel.start()
    }
}

/** Cancels after the gateway could not be reached. */
internal class ConnectionDismissAction(private val viewModel: InitialTransactionViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.uiState.value = null
        viewModel.finishEvent.value = Unit
    }
}

/** Ends the transaction with the error that the dialog showed. */
internal class DismissAction(private val viewModel: InitialTransactionViewModel, private val exception: TransactionException) : () -> Unit {
    override fun invoke() {
        viewModel.uiState.value = null
        viewModel.exception.value = exception
    }
}

/** Ends the transaction after an unexpected error, which the app gets as a TechnicalException. */
internal class GenericErrorAction(private val viewModel: InitialTransactionViewModel, private val error: Exception) : () -> Unit {
    override fun invoke() {
        viewModel.uiState.value = null
        viewModel.exception.value = error as? TransactionException ?: TechnicalException(error)
    }
}
