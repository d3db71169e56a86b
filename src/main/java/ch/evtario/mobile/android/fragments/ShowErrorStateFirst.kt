/*
 * Shows the fragment's error view by passing true to setVisibleOrGone.
 */
package ch.evtario.mobile.android.fragments

import ahoy.setVisibleOrGone

private fun DeliveryTrackingFragment.showErrorStateFirst() {
    binding.errorView.setVisibleOrGone(true)
}
