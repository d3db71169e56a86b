package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.ui.payment.CreditCardPaymentMethod
import ch.evtario.mobile.android.ui.payment.PaymentMethod

private suspend fun PaymentFragment.applyPaymentMethod(paymentMethod: PaymentMethod) {
    (paymentMethod as? CreditCardPaymentMethod)?.let {
        alias = it.cardData.alias
    }
    this.paymentMethod = paymentMethod
    amountChanges.emit(paymentMethod)
    paymentState.setNewPaymentMethod(paymentMethod)
}
