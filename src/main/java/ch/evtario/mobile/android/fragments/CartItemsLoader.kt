/*
 * Collects the repository's cart flow through ObserveCartProductsSortedCollector wrapping
 * CartItemsCollector, suspending while the flow stays active.
 */
package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.ui.cart.ObserveCartProductsSortedCollector

internal suspend fun CartFragment.loadCartItems() {
    cartViewModel.cartRepository.observeCartFlow().collect(
        ObserveCartProductsSortedCollector(
            CartItemsCollector(fragment = this)
        )
    )
}
