/*
 * Redraws the tracking status for each emitted duration using the fragment's lastResult; durations
 * arriving before lastResult exists are dropped.
 */
package ch.evtario.mobile.android.fragments

import kotlinx.coroutines.flow.FlowCollector

class ProgressCollector(private val fragment: DeliveryTrackingFragment) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val duration = value as Int
        fragment.lastResult?.let { fragment.showTrackingStatus(it, duration) }
    }
}
