package app.transaction.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.payment.observers.PayPalUiState

/**
 * The flow screen's state as its clear actions (ClearAndNotify, ClearAndSignal,
 * ClearAndRunCallback) use it: the state the screen shows, cleared to null when the flow ends, and
 * the result signal that follows.
 */
class TransactionViewModel : ViewModel() {
    val cardInput = MutableLiveData<PayPalUiState?>()
    val paymentResult = MutableLiveData<Unit>()
}
