/*
 * Resets and reloads the cart from the server, posting a loading state before the call and a done
 * state after it.
 */
package ch.evtario.mobile.android.activities

import ch.evtario.mobile.android.state.LoadingState

suspend fun emitCartCleared(
    model: MainActivityViewModel,
    clear: Boolean,
) {
    model.cartRefreshState.postValue(LoadingState.Loading())
    val cart = model.cartRepository.resetCartAndLoadNewCartFromServer()
    model.cartRefreshState.postValue(LoadingState.DoneState())
    // Emits a pair of whether the new cart has products and the caller's clear flag.
    model.sessionSignals.emit(cart.cartProducts.isNotEmpty() to clear)
}
