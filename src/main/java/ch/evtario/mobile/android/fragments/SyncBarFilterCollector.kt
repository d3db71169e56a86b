package ch.evtario.mobile.android.fragments

import kotlinx.coroutines.flow.FlowCollector

// Passes only true values on to the wrapped collector.
class SyncBarFilterCollector(
        private val upstream: FlowCollector<Boolean>
) : FlowCollector<Boolean> {
    /**
     * False values are dropped here, so a false value never starts a sync.
     */
    override suspend fun emit(value: Boolean) {
        if (value) {
            upstream.emit(value)
        }
    }
}
