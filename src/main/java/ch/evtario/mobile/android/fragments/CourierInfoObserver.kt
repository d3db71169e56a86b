/*
 * Collects each non-null tracking result from the fragment's view model and updates the courier
 * info views. When a shipment state is present, it derives two flags from the lowercase state,
 * binds the save button to open a fixed URL, fills the delivery time block, toggles the courier
 * info and shows the status. Otherwise the courier info is simply shown.
 */
package ch.evtario.mobile.android.fragments

import java.util.Locale
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import ahoy.setVisibleOrGone

private suspend fun DeliveryTrackingFragment.observeCourierInfo() {
    viewModel.trackingResult.filterNotNull().collect { result ->
        binding.apply {
            if (result.shipmentState != null) {
                // Any state other than "en_route" or "shipped" counts as pending, so a state such
                // as "delivered" makes this true.
                val orderPending =
                    result.shipmentState != "EN_ROUTE".lowercase(Locale.ROOT) &&
                        result.shipmentState != "SHIPPED".lowercase(Locale.ROOT)
                val finalRoutingEnabled =
                    result.shipmentState == "EN_ROUTE".lowercase(Locale.ROOT)
                scope.launch {
                    binding.trackingInfoBlock.save.setOnClickListener {
                        ExternalBrowserNavigation.forward(
                            requireContext(),
                            SWITCH_AUTO_DELIVERY_URL
                        )
                    }
                }
                if (orderPending || finalRoutingEnabled) {
                    // Plain let runs even when the courier or its first name is null, so
                    // setDeliveryTimeBlock can receive null as courierName.
                    result.courier?.firstName.let {
                        setDeliveryTimeBlock(
                            courierName = it,
                            finalRoutingEnabled = finalRoutingEnabled
                        )
                    }
                }
                scope.launch {
                    trackingCourierInfo.setVisibleOrGone(
                        orderPending
                    )
                }
                showTrackingStatus(result, null)
            } else {
                trackingCourierInfo.setVisibleOrGone(true)
            }
        }

    }
}
