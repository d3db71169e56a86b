package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.ui.cart.CartProductsSortedCollector

/**
 * Suspends for as long as the cart flow keeps emitting, so callers should launch it separately.
 */
internal suspend fun CartFragment.loadCartItems() {
    cartViewModel.cartRepository.observeCartFlow().collect(
        CartProductsSortedCollector(
            collectFun = CartItemsCollector(fragment = this)
        )
    )
}
