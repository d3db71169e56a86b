/*
 * Asks the view model to load courier info for the tracked order, and passes on whether the map
 * fragment is visible.
 */
package ch.evtario.mobile.android.fragments

internal class RouteLoader(private val fragment: DeliveryTrackingFragment) {
    fun load() {
        val orderId = fragment.trackState?.orderDetails?.id
        // Does nothing when the track state, order details, id or token is null.
        if (orderId != null) {
            val orderToken = fragment.trackState?.orderDetails?.token
            if (orderToken != null) {
                fragment.viewModel.loadCourierInfo(
                    orderId,
                    orderToken,
                    fragment.isMapFragmentVisible,
                )
            }
        }
    }
}
