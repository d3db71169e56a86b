/*
 * Starts checkout for an address, fetches the delivery slots and groups them into per-day items,
 * then saves the slot the user picks. The orderDetails flow holds a value only after
 * loadOrderDetailsAndDeliverySlots succeeds. setItem advances the order when it reports DELIVERY,
 * and address-change requests go out through a shared flow.
 */
package ch.evtario.mobile.android.ui.delivery_time

import android.app.Application
import ch.evtario.mobile.android.BaseFragmentViewModel
import ch.evtario.mobile.android.api.BaseAddress
import ch.evtario.mobile.android.api.DeliverySlot
import ch.evtario.mobile.android.api.OrderDetails
import ch.evtario.mobile.android.api.OrderStatus
import ch.evtario.mobile.android.logic.cart.CartRepository
import ch.evtario.mobile.android.logic.catalog.CatalogRepository
import ch.evtario.mobile.android.logic.event_logging.AhoyManager
import com.fredporciuncula.flow.preferences.FlowSharedPreferences
import ch.evtario.mobile.android.state.LoadingState
import ahoy.atNoon
import ahoy.relativeDayName
import ahoy.JsonUtils.parseProfile
import ch.evtario.mobile.android.api.Address
import ch.evtario.mobile.android.ui.change_address.ChangeAddressState
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

class DeliveryTimeViewModel(
    application: Application,
    val cartRepository: CartRepository,
    catalogRepository: CatalogRepository,
    val flowSharedPreferences: FlowSharedPreferences,
    val ahoyManager: AhoyManager
) : BaseFragmentViewModel(application) {
    val cartFlow = cartRepository.observeCartFlow()
    /**
     * preferences and flowPreferences both return the same FlowSharedPreferences instance.
     */
    val preferences get() = flowSharedPreferences
    val flowPreferences get() = flowSharedPreferences

    /** The order that the checkout was started for; null while the slots load. */
    val orderDetails = MutableStateFlow<OrderDetails?>(null)

    /** The address screen that the user asked for, which the fragment hands to MainActivity. */
    val addressRequests = MutableSharedFlow<Pair<String, Any>>(extraBufferCapacity = 1)

    /**
     * The addresses come from the profile stored under the current user key, and a null profile
     * gives an empty list. tryEmit does not suspend, and with no collector the request is not
     * kept.
     */
    private fun requestAddressScreen(shipAddress: Address?, settingBillAddress: Boolean?) {
        val addresses = parseProfile(flowSharedPreferences.getString("current app user", "").get())?.preferenceAddresses.orEmpty()
        addressRequests.tryEmit("open_change_address" to ChangeAddressState(addresses, fromDeliverySlots = true, shipAddress = shipAddress, settingBillAddress = settingBillAddress))
    }

    fun onAddDeliveryAddressClicked() = requestAddressScreen(null, false)

    suspend fun loadOrderDetailsAndDeliverySlots(address: BaseAddress): Pair<List<DateItem>, OrderDetails> {
        val orderDetails = cartRepository.startCheckout(address)
        val response = cartRepository.getDeliverySlots()

        // Slots are keyed by deliveryTime moved to noon, so every time on one day shares a key,
        // and null slots or times share a null key. For example, 09:00 and 14:00 on one day form
        // one DateItem with two variants. Days are sorted by SlotTimeComparator, then each day's
        // slots by DeliverySlotComparator.
        val todaysDates = (response.deliverySlots ?: emptyList())
            .groupBy { it?.deliveryTime?.atNoon() }
            .map { (todaydate, timeSlots) ->
                DateItem(
                    todaydate?.atNoon(),
                    todaydate?.atNoon()?.relativeDayName(getApplication<Application>().baseContext).toString(),
                    timeSlots
                )
            }
            .sortedWith(SlotTimeComparator()).map { it.copy(
                variants = it.variants.sortedWith(DeliverySlotComparator())
            ) }
            .toList()

        // This is set only after both calls succeed, so the flow stays null if either one throws.
        this.orderDetails.value = orderDetails
        return Pair(todaysDates, orderDetails)
    }

    suspend fun setItem(item: DeliverySlot): OrderDetails {
        // If the update throws, DoneState is never sent.
        events.setValue(LoadingState.StartLoading())
        val orderDetails = cartRepository.updateDeliverySlot(item)
        events.setValue(LoadingState.DoneState())
        // For an order in the DELIVERY state, the result of setNextState is returned instead.
        if (orderDetails.state == OrderStatus.DELIVERY)
            return cartRepository.setNextState()

        return orderDetails
    }
}
