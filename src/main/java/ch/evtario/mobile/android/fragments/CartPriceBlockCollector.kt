/*
 * Flow collector that hides the cart's price block on every emitted Int and ignores the value
 * itself.
 */
package ch.evtario.mobile.android.fragments

import kotlinx.coroutines.flow.FlowCollector
import ahoy.setVisibleOrGone

class CartPriceBlockCollector(private val fragment: CartFragment) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        fragment.binding.cartPriceBlockView.setVisibleOrGone(false)
    }
}
