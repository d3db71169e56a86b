/*
 * Launches collection of the repository's cart flow in the fragment's lifecycle scope, skipping
 * repeated equal carts, and passes each emission to CartTotalsCollector.
 */
package ch.evtario.mobile.android.fragments

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.distinctUntilChanged

fun CartFragment.startObservingCartAndPrices() {
    lifecycleScope.launch {
        cartViewModel.cartRepository.observeCartFlow().distinctUntilChanged()
            .collect(CartTotalsCollector(this@startObservingCartAndPrices))
    }
}
