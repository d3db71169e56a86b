package ch.evtario.mobile.android.fragments

import kotlinx.coroutines.flow.FlowCollector

// Passes only true values on to the wrapped collector.
class CartBannerFilterCollector(
        private val upstream: FlowCollector<Boolean>
) : FlowCollector<Boolean> {
    /**
     * False values are dropped here, so the wrapped collector only ever gets true.
     */
    override suspend fun emit(value: Boolean) {
        if (value) {
            upstream.emit(value)
        }
    }
}
