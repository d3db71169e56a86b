package ch.evtario.mobile.android.activities

import androidx.navigation.n_2
import android.support.v4.media.b_2

suspend fun emitCartCleared(
    model: MainActivityViewModel,
    clear: Boolean,
) {
    n_2.d(model.cartRefreshState)
    val cart = model.cartRepository.resetCartAndLoadNewCartFromServer()
    b_2.d(model.cartRefreshState)
    // Emits whether the reloaded cart has products, paired with clear unchanged.
    model.sessionSignals.emit(cart.cartProducts.isNotEmpty() to clear)
}
