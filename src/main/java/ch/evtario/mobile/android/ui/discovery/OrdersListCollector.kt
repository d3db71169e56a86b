/*
 * Renders each emitted order list into the dialog. Upcoming, past and cancelled orders form three
 * separately sorted groups, joined in that order and handed to a new adapter. The list then
 * scrolls to the top and the card is hidden.
 */
package ch.evtario.mobile.android.ui.discovery

import androidx.core.view.isVisible

import ch.evtario.mobile.android.api.Order

import kotlinx.coroutines.flow.FlowCollector

import ahoy.isInPast

class OrdersListCollector(private val dialog: DiscoveryOrdersDialog) : FlowCollector<List<Order>> {
    override suspend fun emit(value: List<Order>) {
        // An empty list also shows the container, and the adapter still gets an empty list.
        if (value.isEmpty()) {
            dialog.binding!!.card.isVisible = false
            dialog.binding!!.container.isVisible = true
        }
        // Upcoming orders first, then past ones, then cancelled ones
        (value.filter { it != null && it.deliveryTime?.isInPast()?.not() ?: false && it.canceled != true }
            .sortedWith(OrderDeliveryTimeComparator()) + value.filter {
            // An uncancelled order with no delivery time fails both time filters, so it is not
            // shown.
            it != null && it.deliveryTime?.isInPast()
                ?: false && it.canceled != true
        }.sortedWith(
            OrderDeliveryTimeSorter()
        ).toList() + value.filter {
            it?.canceled == true
        }.sortedWith(OrderDeliveryTimeOrdering()).toList())
            .also { container ->
                dialog.binding!!.list.adapter = DiscoveryOrdersAdapter(dialog, container.toMutableList(), dialog.goToCart, dialog.koinLazy)
                dialog.binding!!.list.scrollToPosition(0)
                dialog.binding!!.card.isVisible = false
            }
    }
}
