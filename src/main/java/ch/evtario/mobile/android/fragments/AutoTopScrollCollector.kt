/*
 * Flow collector that ignores the emitted Boolean and uses the fragment's skipNextAutoScroll flag
 * to choose a branch: if the flag is set, it clears it once C() returns true; if not, it waits 500
 * ms and scrolls the product list back to the top.
 */
package ch.evtario.mobile.android.fragments

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

class AutoTopScrollCollector(private val fragment: CartFragment): FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (fragment.skipNextAutoScroll) {
            if (fragment.C() && fragment.skipNextAutoScroll) {
                fragment.skipNextAutoScroll = false
            }
        } else {
            delay(500L)
            fragment.binding!!.productList.scrollTo(0, 0)
        }
    }
}
