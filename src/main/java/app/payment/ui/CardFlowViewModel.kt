package app.payment.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ui.ErrorMessage
import app.ui.SingleLiveEvent
import ch.datatrans.payment.paymentmethods.Card
import ch.datatrans.payment.paymentmethods.PaymentMethodType

/**
 * Shared by the card flow and its card entry: the card types the transaction accepts, the pay
 * button's text, and the card once it is entered.
 */
class CardFlowViewModel : ViewModel() {
    val cards = MutableLiveData<List<PaymentMethodType>>()
    val buttonText = MutableLiveData<ErrorMessage>()
    val selectedCardEvent = SingleLiveEvent<Card>()
}
