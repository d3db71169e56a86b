/*
 * Each value passed on restyles the checkout button, marks cart sync as unfinished, then asks the
 * cart repository to synchronise the cart.
 */
package ch.evtario.mobile.android.fragments

import kotlinx.coroutines.flow.FlowCollector
import ahoy.saveCartSyncFinished

class SyncBarFlowCollector(
        private val fragment: CartFragment
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.run {
            updateCheckoutButtonStyle()
            context?.saveCartSyncFinished(false)
            cartViewModel.cartRepository.synchroniseOnShowingCart()
        }
    }
}
