/*
 * Wraps a collector and forwards only false values to it. Each value is cast to Boolean, so a
 * non-Boolean value throws.
 */
package ch.evtario.mobile.android.fragments

import kotlinx.coroutines.flow.FlowCollector

class FalseOnlyCollector<T>(private val upstream: FlowCollector<T>): FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (!(value as Boolean)) upstream.emit(value)
    }
}
