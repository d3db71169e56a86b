/*
 * Wraps a downstream collector and forwards each value only when that value, cast to Boolean, is
 * true.
 */
package ch.evtario.mobile.android.fragments

import kotlinx.coroutines.flow.FlowCollector

internal class TrackingFilterCollector<T>(private val upstream: FlowCollector<T?>) : FlowCollector<T> {

    // Passes on only values that are true
    override suspend fun emit(value: T) {
        // A value that is not a Boolean throws ClassCastException here.
        val isValid = value as Boolean
        if (isValid) {
            upstream.emit(value)
        }
    }
}
