/*
 * Passes the tracking binding's overlay view to ViewUtils.setVisibleOrGone with true, and throws
 * if the binding is null or not a MapTrackingBinding.
 */
package ch.evtario.mobile.android.fragments

import app.binding.MapTrackingBinding
import ahoy.ViewUtils

private class CourierInfoPlaceholderShower(private val fragment: DeliveryTrackingFragment) {
    fun show() {
        ViewUtils.setVisibleOrGone((fragment.binding!! as MapTrackingBinding).overlayView, true)
    }
}
