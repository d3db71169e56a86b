package ch.evtario.mobile.android.fragments

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

fun CartFragment.startObservingCartAndPrices() {
    // Collection runs in the fragment's lifecycleScope and stops with it.
    lifecycleScope.launch {
        kotlinx.coroutines.flow.d_2.e(cartViewModel.cartRepository.observeCart())
            .collect(CartTotalsCollector(this@startObservingCartAndPrices))
    }
}
