/*
 * Pays through payByByjunoAsync, then loads the order details by number and token. The order goes
 * to handleSuccessfulPayment only when the fetched state's value is "complete". loadingCallback is
 * set to true for the work and to false before any result is shown.
 */
package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.R

/**
 * Any exception is printed; the progress is then cleared and the payment problem is shown.
 */
internal suspend fun PaymentFragment.placeOrder() {
    loadingCallback(true)
    try {
        val orderDetails = paymentViewModel.payByByjunoAsync()
        val orderDetailsHandler = orderDetailsViewModel
        val orderDetailsState =
            orderDetailsHandler.ordersApi.getOrderDetailsAsync(orderDetails.number, orderDetails.token)
        val orderDetails1 = orderDetailsState.await()
        // Loading is cleared before the state check, so both the success path and the error
        // message run with no progress shown.
        loadingCallback(false)

        val v = orderDetails1.state?.value
        when {
            v == "complete" -> PaymentFragment.handleSuccessfulPayment(this@placeOrder, orderDetails)
            else -> showErrorMessage(this@placeOrder, getString(R.string.problems_with_payment))
        }
    } catch (e: Exception) {
        e.printStackTrace()
        loadingCallback(false)
        showErrorMessage(this@placeOrder, getString(R.string.problems_with_payment))
    }
}
