/*
 * Reloads the cart for each refresh request, passing its clear flag along.
 */
package ch.evtario.mobile.android.activities

suspend fun observeClearCart(model: MainActivityViewModel) {
    model.cartRepository
        .cartRefreshRequests
        .collect { clear ->
            emitCartCleared(model, clear)
        }
}
