/*
 * Fills the expected-time view of the map tracking binding: discovery orders get courier name plus
 * planned time, others get the delivery slot label. The view is hidden first and made visible
 * again only for orders not from discovery that are en route.
 */
package ch.evtario.mobile.android.fragments

import ahoy.visibleOrGone
import ch.evtario.mobile.android.R
import app.binding.MapTrackingBinding

internal fun DeliveryTrackingFragment.setDeliveryTimeBlock(
    courierFirstName: String?,
    orderEnRoute: Boolean
) {
    // Falls back to a generic courier string when no first name is known.
    val name = courierFirstName ?: getString(R.string.common_tracking_courier)
    val planned = when (fromDiscovery) {
        true -> plannedDeliveryTime ?: ""
        else -> trackState?.orderDetails?.deliverySlot?.label ?: ""
    }
    (binding as MapTrackingBinding).expectedTimeView.visibleOrGone(false)
    when (fromDiscovery) {
        true -> (binding as MapTrackingBinding).expectedTimeView.setCourierInfo(
            name,
            planned
        )
        else -> (binding as MapTrackingBinding).expectedTimeView.setDate(planned)
    }
    if (fromDiscovery == false && orderEnRoute) {
        (binding as MapTrackingBinding).expectedTimeView.visibleOrGone(true)
    }
}
