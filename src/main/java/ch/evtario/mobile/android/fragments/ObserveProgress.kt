/*
 * Sends each new durationMinutes value to a ProgressCollector, after dropping back-to-back
 * repeats.
 */
package ch.evtario.mobile.android.fragments

import kotlinx.coroutines.flow.distinctUntilChanged

internal suspend fun DeliveryTrackingFragment.observeProgress() {
    viewModel.durationMinutes.distinctUntilChanged().collect(ProgressCollector(this))
}
