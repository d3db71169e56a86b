/*
 * Loads the order list: loadOrders marks the state as loading, awaits the API result in a
 * coroutine, emits its orders on ordersFlow and then marks loading done.
 */
package ch.evtario.mobile.android.ui.orders

import android.app.Application
import ch.evtario.mobile.android.state.LoadingState


import ch.evtario.mobile.android.BaseFragmentViewModel
import ch.evtario.mobile.android.api.Order
import ch.evtario.mobile.android.api.OrdersListingResult
import ch.evtario.mobile.android.logic.api.OrdersApi

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class OrdersViewModel(
    application: Application,
    private val ordersApi: OrdersApi
) : BaseFragmentViewModel(application) {

    /**
     * Has no replay, so a list emitted while nothing collects is lost.
     */
    val ordersFlow = MutableSharedFlow<List<Order>>()

    /** The loading states, as the orders screen reads them. */
    val state get() = events

    fun loadOrders() {
        events.postValue(LoadingState.Loading())

        // Cancels an earlier load so only the latest call emits and posts done.
        job?.cancel()
        job = scope.launch {
            val orders: Deferred<OrdersListingResult> = ordersApi.getOrdersAsync()
            ordersFlow.emit(orders.await().orders)

            events.postValue(LoadingState.DoneState())
        }
    }
}
