/*
 * Holds a TransactionModel and exposes one-shot events plus a LiveData of PayPal UI state for
 * observers. On creation it launches startAliasRequest when no saved payment method exists;
 * otherwise it fires loadedEvent at once. onFinished from the payment-method listener fires
 * completeEvent.
 */
package payment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.MutableLiveData
import app.payment.model2.TransactionModel
import app.paypal.flow.startAliasRequest
import app.payment.observers.PayPalUiState
import app.ui.SingleLiveEvent
import web.PaymentMethodItemListener
import ch.datatrans.payment.exception.TransactionException
import kotlinx.coroutines.launch

class TransactionViewModel(val transactionModel: TransactionModel) : ViewModel(), PaymentMethodItemListener {

	val tokenEvent = SingleLiveEvent<String>()
	val loadedEvent = SingleLiveEvent<Unit>()
	val dataEvent = SingleLiveEvent<String>()
	val errorEvent = SingleLiveEvent<String>()
	val completeEvent = SingleLiveEvent<Unit>()
	val exceptionEvent = SingleLiveEvent<TransactionException>()

	val stateLiveData = MutableLiveData<PayPalUiState>()

	init {
		if (transactionModel.savedPaymentMethod == null) {
			viewModelScope.launch {
				// viewModelScope cancels this coroutine when the ViewModel is cleared.
				startAliasRequest()
			}
		} else {
			// Unit events carry null; setting the value only signals that the event happened.
			loadedEvent.value = null
		}
	}

	override fun onError(e: Exception) {
	}

	override fun onResult(result: String?, parameters: Map<String, String>) {
	}

	override fun onFinished() {
		completeEvent.value = null
	}
}
