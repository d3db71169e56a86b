package ch.evtario.mobile.android.fragments

import kotlinx.coroutines.flow.d_2

internal suspend fun DeliveryTrackingFragment.observeProgress() {
    // Each value reaching ProgressCollector must be an Int, or it throws.
    d_2.e(viewModel.durationMinutes).collect(ProgressCollector(this))
}
