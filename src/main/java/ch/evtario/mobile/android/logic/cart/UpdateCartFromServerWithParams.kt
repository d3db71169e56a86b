/*
 * Fetches the cart for the given number and token from the server and merges it into the current
 * local cart.
 */
package ch.evtario.mobile.android.logic.cart

import ahoy.AppUtils
import kotlinx.coroutines.CoroutineScope

class UpdateCartFromServerWithParams(
    private val repository: CartRepository,
    private val number: String,
    private val token: String,
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // Marks cart sync as not finished before the server fetch starts.
        AppUtils.saveCartSyncFinished(repository.context, false)
        val cart = repository.getCurrentCart()
        // Suspends until the server responds, and a failure thrown by await skips the merge below.
        val cartResponse = repository.ordersApi.getCartAsync(
            number,
            token
        ).await()
        repository.updateCartModelFromServerCart(cartResponse, cart)
    }
}
