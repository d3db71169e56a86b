package ch.evtario.mobile.android.ui.discovery

import androidx.fragment.app.commit

import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.activities.MainActivityViewModel
import ch.evtario.mobile.android.api.OrderDetails
import ch.evtario.mobile.android.fragments.DeliveryTrackingFragment
import ch.evtario.mobile.android.ui.tracking.TrackState

import databinding.FragmentDiscoveryBinding

import extensions.setVisibleOrGone
import extensions.show

import evtario.model.LastOrder

/**
 * Loads the details of [lastOrder], shows them in the delivery tracking fragment and reveals the map frame.
 */
internal suspend fun DiscoveryFragment.runSetTrackingFragment(lastOrder: LastOrder) {
    val viewModel: MainActivityViewModel = mainActivityViewModel()
    // Suspends until the request finishes. If it fails, the exception propagates and nothing below
    // runs, so the map frame stays hidden.
    val details: OrderDetails =
        viewModel.orderRepository.api.getOrderDetailsAsync(lastOrder.number, lastOrder.token).await()
    // The commit runs after a suspended network call, when the state may already be saved.
    // Allowing state loss avoids the exception, but the transaction can be lost on restore.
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
    (binding!! as FragmentDiscoveryBinding).run {
        discoveryVideoSubtitle.setVisibleOrGone(true)
        discoveryVideoTitle.setVisibleOrGone(true)
        discoveryTrackingFragment.show()
        mapFrame.show()
        mapFrame.setOnClickListener(OrderDetailsClickListener(this@runSetTrackingFragment, details))
    }
}
