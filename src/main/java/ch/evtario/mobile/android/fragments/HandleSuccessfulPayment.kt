/*
 * Emits an "open_success_payment" navigation event that carries the order details in a
 * PaymentSuccessState.
 */
package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.api.OrderDetails
import ch.evtario.mobile.android.ui.success.PaymentSuccessState

suspend fun PaymentFragment.handleSuccessfulPayment(orderDetails: OrderDetails) {
    baseViewModel.navigationEvents.emit(
        "open_success_payment" to PaymentSuccessState(orderDetails)
    )
}
