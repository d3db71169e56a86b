/*
 * Makes a payment method current: records a card alias, stores the method on the fragment, then
 * notifies amount observers and the payment state.
 */
package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.ui.payment.CreditCardPaymentMethod
import ch.evtario.mobile.android.ui.payment.PaymentMethod

internal suspend fun PaymentFragment.applyPaymentMethod(paymentMethod: PaymentMethod) {
    (paymentMethod as? CreditCardPaymentMethod)?.let {
        alias = it.cardData.pseudoPan
    }
    // The field is set before emitting, so collectors that read paymentMethod see the new one.
    this.paymentMethod = paymentMethod
    amountChanges.emit(paymentMethod)
    paymentState.setNewPaymentMethod(paymentMethod)
}
