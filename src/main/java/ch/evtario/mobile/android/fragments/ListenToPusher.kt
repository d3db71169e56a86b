/*
 * Emits a "set_order_order" navigation event with a success state built from the view model's
 * current order.
 */
package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.ui.success.PaymentSuccessState

suspend fun PaymentFragment.listenToPusher() {
    baseViewModel.navigationEvents.emit(
        "set_order_order" to PaymentSuccessState(
            paymentViewModel.state.order
        )
    )
}
