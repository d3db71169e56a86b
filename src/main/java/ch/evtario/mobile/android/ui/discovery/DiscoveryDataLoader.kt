/*
 * Restarts discovery data loading in the view model's scope and reacts to each emitted result. For
 * each emission it launches the offers block, the ordered and favourite product lists and data
 * handling in the fragment scope. It also records whether a last order exists in a remote config
 * flag, then updates the order status and shows the header.
 */
package ch.evtario.mobile.android.ui.discovery

import ahoy.show
import kotlinx.coroutines.launch

suspend fun DiscoveryFragment.loadDiscoveryData() {
    val discoveryFragment = this

    viewModel.apply {
        // Cancelling the previous job first keeps a repeated call from running two fetches at
        // once.
        job?.cancel()
        job = viewModel.scope.launch {
            getDiscoveryData()
        }
    }

    // collect suspends here until the flow completes, rerunning the whole block for every emitted
    // value.
    viewModel.discoveryData.collect { discoveryData ->
        fragmentScope.launch {
            loadOffersBlock()
        }
        if (!discoveryData.lastOrderInfo?.products.isNullOrEmpty()) {
            discoveryData.lastOrderInfo?.products?.let { products ->
                fragmentScope.launch {
                    loadProductListByIds("ordered", products)
                }
            }
            // The flag is rewritten on every emission: false when the last order has products,
            // true otherwise.
            remoteConfig().getBoolean("no_last_order", false).set(false)
        } else {
            remoteConfig().getBoolean("no_last_order", false).set(true)
        }
        val favoriteProducts = discoveryData.favoriteProducts
        if (!favoriteProducts.isNullOrEmpty()) {
            fragmentScope.launch {
                loadProductListByIds("favourites", favoriteProducts)
            }
        }

        // Null when there is no last order, and it is stored on the fragment before the UI update.
        orderStatus = discoveryData.lastOrderInfo?.order
        updateOrderStatus(orderStatus)
        fragmentScope.launch {
            handleDiscoveryData(discoveryData)
        }
        binding.headerLayout.show()
    }
}
