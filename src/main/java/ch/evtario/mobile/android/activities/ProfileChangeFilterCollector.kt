/*
 * Forwards only true values downstream, dropping false ones.
 */
package ch.evtario.mobile.android.activities

import kotlinx.coroutines.flow.FlowCollector

class ProfileChangeFilterCollector<T>(private val downstream: FlowCollector<T>) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Values must be Booleans at runtime, or this cast throws.
        if (value as Boolean) {
            downstream.emit(value)
        }
    }
}
