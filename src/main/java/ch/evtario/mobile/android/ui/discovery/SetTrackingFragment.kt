/*
 * Fetches the full details of the last order, swaps a delivery tracking fragment built from them
 * into the discovery tracking container, then reveals the title texts and the map frame.
 */
package ch.evtario.mobile.android.ui.discovery

import androidx.fragment.app.commit

import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.activities.MainActivityViewModel
import ch.evtario.mobile.android.api.OrderDetails
import ch.evtario.mobile.android.fragments.DeliveryTrackingFragment
import ch.evtario.mobile.android.ui.tracking.TrackState

import app.binding.HomeScreenBinding

import ahoy.setVisibleOrGone
import ahoy.show

import evtario.model.LastOrder

/**
 * Loads the details of [lastOrder], shows them in the delivery tracking fragment and reveals the map frame.
 */
internal suspend fun DiscoveryFragment.runSetTrackingFragment(lastOrder: LastOrder) {
    val viewModel: MainActivityViewModel = mainActivityViewModel()
    // Suspends until the details request completes; if await throws, no fragment or view is
    // changed.
    val details: OrderDetails =
        viewModel.cartRepository.ordersApi.getOrderDetailsAsync(lastOrder.number, lastOrder.token).await()
    // allowStateLoss lets the commit proceed even after the fragment's state was saved, which can
    // happen while suspended.
    parentFragmentManager.commit(allowStateLoss = true) {
        replace(
            R.id.discovery_tracking_fragment,
            DeliveryTrackingFragment.Factory.create(
                TrackState(details),
                true,
                lastOrder.plannedDeliveryTimeInWords
            )
        )
        addToBackStack("")
    }
    (binding as HomeScreenBinding).run {
        subtitleText.setVisibleOrGone(true)
        titleText.setVisibleOrGone(true)
        fragmentContainer.show()
        frame.show()
        // The frame's click listener receives the same details fetched above.
        frame.setOnClickListener(OrderDetailsClickListener(this@runSetTrackingFragment, details))
    }
}
