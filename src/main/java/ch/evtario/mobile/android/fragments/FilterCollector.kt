/*
 * Forwards only true values downstream; false is dropped, and a non-Boolean value makes the cast
 * throw.
 */
package ch.evtario.mobile.android.fragments

import kotlinx.coroutines.flow.FlowCollector

class FilterCollector<T>(
    private val downstream: FlowCollector<T>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (value as Boolean) {
            downstream.emit(value)
        }
    }
}
