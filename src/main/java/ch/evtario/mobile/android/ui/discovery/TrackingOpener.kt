/*
 * Emits the order, wrapped in a TrackState, as an "open_tracking" pair on the tracking view
 * model's flow.
 */
package ch.evtario.mobile.android.ui.discovery

import ch.evtario.mobile.android.api.OrderDetails
import ch.evtario.mobile.android.ui.tracking.TrackState

internal suspend fun DiscoveryFragment.openTracking(orderDetails: OrderDetails)
{
    trackingViewModel().trackingFlow.emit("open_tracking" to TrackState(orderDetails))
}
