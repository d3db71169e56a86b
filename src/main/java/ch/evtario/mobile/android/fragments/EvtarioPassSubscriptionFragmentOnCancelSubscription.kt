/*
 * Turns off renewal by sending a subscription with isRenewable false for the active pass. If the
 * reply confirms it, the price and details blocks are switched and the view scrolls to the top;
 * otherwise the catalog error is shown.
 */
package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.EvtarioPassSubscription
import app.binding.EvtarioPassSubscriptionBinding
import ahoy.setVisibleOrGone

internal suspend fun EvtarioPassSubscriptionFragment.cancelSubscription() {

    // With no active pass it returns before loading is touched.
    if (activeSubscription == null) {
        return
    }

    onLoadingChanged(true)
    val canceledSubscription = viewModel.repository.api.cancelSubscriptionAsync(activeSubscription!!.id ?: 0,
            EvtarioPassSubscription(isRenewable = false)).await()
    // A null or true isRenewable in the reply takes the error branch.
    if (canceledSubscription.isRenewable == false) {
        val binding = this.binding!! as EvtarioPassSubscriptionBinding
        binding.pricesView.reactivateText.setVisibleOrGone(false)
        binding.pricesView.passData.setVisibleOrGone(true)
        binding.detailsView.reactivatePassButton.setVisibleOrGone(false)
        binding.detailsView.cancelSubscription.setVisibleOrGone(true)
        binding.detailsView.cancelSubscriptionConditions.setVisibleOrGone(true)
        binding.detailsView.editDetails.setVisibleOrGone(true)
        binding.scroll.scrollTo(0, 0)
    } else {
        showError(this, requireContext().getString(R.string.common_catalog_error))
    }
    onLoadingChanged(false)
}
