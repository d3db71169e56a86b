/*
 * Fetches the pass plans from the repository API, sorts them by duration and gives each a
 * localized name. It then stores them in plans, hands them to the plan list adapter, switches
 * which sections show, and turns loading off.
 */
package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.EvtarioPassPlan
import ch.evtario.mobile.android.ui.profile.EvtarioPassSubscriptionAdapter
import app.binding.EvtarioPassSubscriptionBinding
import ahoy.setVisibleOrGone

/**
 * Get the Evtario Pass data
 */
internal suspend fun EvtarioPassSubscriptionFragment.getEvtarioPassPlansData() {

    val evtarioPassPlans: MutableList<EvtarioPassPlan>? = viewModel.repository.api.getAvailableEvtarioPassPlansAsync().await().toMutableList()
    if (evtarioPassPlans != null && evtarioPassPlans!!.size > 1) {
        // Sorts ascending by duration, so durations 12, 1, 6 become 1, 6, 12.
        evtarioPassPlans!!.sortWith(compareBy { it.duration })
    }

    // Set localized name for plans
    if (evtarioPassPlans != null) {
        for (plan in evtarioPassPlans!!) {
            when (plan.duration) {
                // Only durations 12 and 6 get their own names; any other value, such as 1 or 3,
                // gets the monthly name.
                12 -> plan.localName = requireContext().getString(R.string.evtario_pass_annual_plan)
                6 -> plan.localName = requireContext().getString(R.string.evtario_pass_semi_annual_plan)
                else -> plan.localName = requireContext().getString(R.string.evtario_pass_monthly_plan)
            }
        }
    }

    plans = evtarioPassPlans?.toList()

    val binding = this.binding!! as EvtarioPassSubscriptionBinding

    // The adapter gets the same list object, already sorted, so its rows are in the same order as
    // plans.
    binding.planSelection.plansList.adapter = EvtarioPassSubscriptionAdapter(requireContext(), evtarioPassPlans, onPlanItemClicked)

    // The header and the plans show; the active pass's blocks hide.
    binding.subscriptionHeader.root.setVisibleOrGone(false)
    binding.planSelection.root.setVisibleOrGone(false)
    binding.pricesView.root.setVisibleOrGone(true)
    binding.detailsView.root.setVisibleOrGone(true)
    onLoadingChanged(false)
}
