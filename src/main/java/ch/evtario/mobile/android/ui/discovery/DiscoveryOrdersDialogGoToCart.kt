/*
 * Asks the main activity view model to reload and open the cart.
 */
package ch.evtario.mobile.android.ui.discovery

import kotlinx.coroutines.coroutineScope

suspend fun DiscoveryOrdersDialog.goToCart(): Unit = coroutineScope {
    mainActivityViewModel.actionFlow.emit("reload_and_open_cart")
}
