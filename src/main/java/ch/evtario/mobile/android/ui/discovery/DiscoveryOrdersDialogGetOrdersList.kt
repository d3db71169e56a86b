/*
 * Requests an order load, then renders every order list the orders flow emits.
 */
package ch.evtario.mobile.android.ui.discovery

import kotlinx.coroutines.coroutineScope

suspend fun DiscoveryOrdersDialog.getOrdersList(): Unit = coroutineScope {
    ordersViewModel.loadOrders()
    ordersViewModel.ordersFlow.collect(OrdersListCollector(this@getOrdersList))
}
