package ch.evtario.mobile.android.ui.discovery

import androidx.core.content.res.ResourcesCompat
import ch.evtario.mobile.android.R
import app.binding.HomeScreenBinding
import ahoy.setVisibleOrGone
import kotlinx.coroutines.launch

internal suspend fun DiscoveryFragment.loadHeaderData()
{
    val binding = binding as HomeScreenBinding
    binding.contentInclude.repeatOrderText.setVisibleOrGone(false)
    binding.contentInclude.repeatOrderIcon.setImageDrawable(
        ResourcesCompat.getDrawable(resources, R.drawable.repeat_order_selector, null))

    // The request runs in its own coroutine, which starts once collect below has subscribed, so
    // its result arrives on the flow; collect suspends until the flow completes.
    fragmentScope.launch { viewModel.getGuthabenInfo() }

    viewModel.guthabenInfo.collect(HeaderDataCollector(this))
}
