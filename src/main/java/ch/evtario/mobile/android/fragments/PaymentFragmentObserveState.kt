/*
 * Maps each loading state from the payment view model's events onto the checkout screen. Loading
 * passes false to paymentNotClickable and every other handled state passes true. A failure may
 * also show an error message, and Stopped asks the shared view model to navigate to payment.
 */
package ch.evtario.mobile.android.fragments

import android.util.Log
import androidx.lifecycle.Observer
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.logic.api.exceptions.EvtarioServerException
import app.binding.CheckoutBinding
import ahoy.setVisibleOrGone
import kotlinx.coroutines.launch
import ch.evtario.mobile.android.state.LoadingState

internal fun PaymentFragment.observeState() {
    // Observing with viewLifecycleOwner ties the observer to the fragment's view, so updates stop
    // once that view is destroyed.
    this.paymentViewModel.events.observe(viewLifecycleOwner, Observer {
        when (it) {
            is LoadingState.Loading -> {
                // The screen takes no taps while the shop is asked.
                (binding!! as CheckoutBinding).paymentNotClickable.setVisibleOrGone(false)
            }
            is LoadingState.Failure -> {
                // A null message is logged as an empty string.
                Log.i("error", it.exception.message ?: "")

                // The error is shown only while the confirm button is enabled, which
                // PaymentMethodCollector allows only for a usable method.
                if ((binding!! as CheckoutBinding).confirmButton.isEnabled) {
                    var errorMessage = ""
                    // A server exception shows its own text, or an empty string if it has none,
                    // while any other failure shows the generic payment error.
                    if (it.exception is EvtarioServerException) {
                        errorMessage = it.exception.message ?: ""
                    } else {
                        errorMessage = getString(R.string.common_payment_error_message)
                    }

                    showErrorMessage(this, errorMessage)
                }
                (binding!! as CheckoutBinding).paymentNotClickable.setVisibleOrGone(true)
            }
            is LoadingState.Done, is LoadingState.DoneState, is LoadingState.Loaded -> {
                scope.launch {
                    (binding!! as CheckoutBinding).paymentNotClickable.setVisibleOrGone(true)
                }
            }
            is LoadingState.Stopped -> {
                (binding!! as CheckoutBinding).paymentNotClickable.setVisibleOrGone(true)
                scope.launch {
                    // The pair of "open_payment" and the payment state is emitted from a coroutine
                    // on scope.
                    getSharedViewModel().navigationEvents.emit("open_payment" to paymentViewModel.state)
                }
            }
            else -> {}
        }
    })
}
