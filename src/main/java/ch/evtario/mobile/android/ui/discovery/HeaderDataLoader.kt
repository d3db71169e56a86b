package ch.evtario.mobile.android.ui.discovery

import androidx.core.content.res.ResourcesCompat
import ch.evtario.mobile.android.R
import app.binding.HomeScreenBinding
import ahoy.setVisibleOrGone

private suspend fun DiscoveryFragment.loadHeaderData()
{
    val binding = binding as HomeScreenBinding
    setVisibleOrGone(binding.contentInclude.repeatOrderText, false)
    binding.contentInclude.repeatOrderIcon.setImageDrawable(
        ResourcesCompat.getDrawable(resources, R.drawable.repeat_order_selector, null))

    // The request is issued before collecting so its result can arrive on the flow; collect
    // suspends until the flow completes.
    viewModel.getGuthabenInfo()

    viewModel.guthabenInfoFlow.collect(HeaderDataCollector(this))
}
