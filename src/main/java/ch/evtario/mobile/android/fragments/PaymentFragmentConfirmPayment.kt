/*
 * Pays with paymentMethod through the payment view model, then loads that order's details by
 * number and token, and shows success only when the order state's value is "complete". Any other
 * state, or any exception, shows the payment problem message. The confirm button shows progress
 * during the calls.
 */
package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.R
import app.binding.CheckoutBinding

internal suspend fun PaymentFragment.confirmPayment() {
    try {
        (binding!! as CheckoutBinding).confirmButton.setIsInProgress(true)
        val orderDetails = paymentViewModel.payBySimpleMethod(paymentMethod)
        val orderDetailsHandler = orderDetailsViewModel
        val orderDetailsState = orderDetailsHandler.ordersApi.getOrderDetailsAsync(orderDetails.number, orderDetails.token)
        val orderDetails1 = orderDetailsState.await()
        val paymentState1 = orderDetails1.state
        (binding!! as CheckoutBinding).confirmButton.setIsInProgress(false)

        // A null state gives a null value here, so it falls to the error branch rather than
        // success.
        val v = paymentState1?.value
        when {
            v == "complete" -> PaymentFragment.handleSuccessfulPayment(this@confirmPayment, orderDetails)
            else -> showErrorMessage(this@confirmPayment, getString(R.string.problems_with_payment))
        }
    } catch (e: Exception) {
        // The catch uses a safe cast because binding may be null or of another type by now.
        e.printStackTrace()
        (binding as? CheckoutBinding)?.confirmButton?.setIsInProgress(false)
        showErrorMessage(this@confirmPayment, getString(R.string.problems_with_payment))
    }
}
