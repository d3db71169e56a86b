/*
 * Reacts to each cart-loading flag: true pushes the local cart to the server, false refreshes the
 * cart from the server.
 */
package ch.evtario.mobile.android.logic.cart

import kotlinx.coroutines.flow.FlowCollector

internal class CartSyncStateCollector(
    private val repository: CartRepository,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            repository.sendLocalCartToServer()
        } else {
            // A cart without a number gets a new number and token; otherwise the existing ones are
            // kept.
            when (repository.getCurrentCart().number) {
                null -> repository.updateCartFromServerWithNewNumberAndToken()
                else -> repository.updateCartFromServerWithOldNumberAndToken(false)
            }
        }
    }
}
