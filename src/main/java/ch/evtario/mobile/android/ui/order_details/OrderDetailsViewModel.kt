/*
 * Fetches one order's details from the orders API into a shared flow while posting loading states,
 * and repeats a past order into the current cart. loadOrderDetails runs in the base model's scope
 * and replaces any earlier load. repeatOrder runs in its own main-thread scope and reports through
 * callbacks.
 */
package ch.evtario.mobile.android.ui.order_details

import android.app.Application
import ch.evtario.mobile.android.state.LoadingState
import ch.evtario.mobile.android.AppScope
import ch.evtario.mobile.android.BaseFragmentViewModel
import ch.evtario.mobile.android.api.OrderDetails
import ch.evtario.mobile.android.logic.api.OrdersApi
import ch.evtario.mobile.android.logic.cart.CartRepository
import ch.evtario.mobile.android.logic.event_logging.AhoyManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

class OrderDetailsViewModel(
    application: Application,
    val ordersApi: OrdersApi,
    val cartRepository: CartRepository,
    val ahoyManager: AhoyManager,
) : BaseFragmentViewModel(application) {

    /**
     * There is no replay, so only collectors that are already subscribed when emit runs receive
     * the details.
     */
    val orderDetailsFlow = MutableSharedFlow<OrderDetails>()

    fun loadOrderDetails(orderNumber: String, orderToken: String) {
        events.postValue(LoadingState.Loading())
        // Cancelling the previous job first means only the latest request can emit.
        job?.cancel()
        job = scope.launch {
            val orderDetails = ordersApi.getOrderDetailsAsync(orderNumber, orderToken).await()
            orderDetailsFlow.emit(orderDetails)
            events.postValue(LoadingState.DoneState())
        }
    }

    fun repeatOrder(repeatOrderId: String, goToCart: () -> Unit, showProgressIcon: () -> Unit) {
        showProgressIcon()
        CoroutineScope(Dispatchers.Main + AppScope.exceptionHandler).launch {
            // The cart's order number is the target, and the past order id goes in the body as
            // repeat_order_number. goToCart runs only after both requests complete.
            val orderDetails = cartRepository.getOrderDetailsAsync().await()
            ordersApi.repeatOrderAsync(orderDetails.number, hashMapOf("repeat_order_number" to repeatOrderId)).await()
            goToCart()
        }
    }
}
