/*
 * Fetches the server's order issues for the current cart and drops those for products no longer in
 * the local cart. The rest are split into hub or unavailability issues and Saturday or holiday
 * issues, stored as the fragment's CartIssues, and configureIssues is then launched.
 */
package ch.evtario.mobile.android.fragments

import kotlinx.coroutines.launch
import evtario.model.CartIssues

internal suspend fun CartFragment.checkCartIssues() {
    val cartRepository = cartViewModel.cartRepository
    val cart = cartRepository.getCurrentCart()
    // A missing cart number or token is sent as an empty string. A null response leaves
    // cartSynchronizer cleared and launches nothing.
    val receivedIssues = cartRepository.ordersApi.getOrderIssues(cart.number ?: "", cart.token ?: "")
        // keep only issues for products that are still in the local cart
        ?.mapNotNull { issue ->
            localCart?.cartProducts?.values?.map { it?.id }?.let { productIds ->
                if (issue.productId in productIds) issue
                else null
            }
        }
    cartSynchronizer = null
    receivedIssues?.let { issues ->
        val hubIssues = issues
            .filter { it.issueKey?.uppercase()?.let { k -> "HUB" in k || "UNAV" in k } == true }
        val holidayIssues = issues
            .filter {
                it.issueKey?.uppercase()?.contains("ATURDAY") == true ||
                    it.issueKey?.uppercase()?.contains("OLIDAY") == true
            }
        if (hubIssues.isEmpty() && holidayIssues.isEmpty()) {
            cartSynchronizer = null
            scope.launch { configureIssues() }
        } else {
            cartSynchronizer = CartIssues(hubIssues, holidayIssues)
            scope.launch { configureIssues() }
        }
    }
}
