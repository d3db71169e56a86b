/*
 * Draws each received route in a new coroutine on the fragment's mapScope, so emit returns without
 * waiting for drawing to finish.
 */
package ch.evtario.mobile.android.fragments

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import routing.Route

class RouteCollector(private val fragment: DeliveryTrackingFragment) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val route = value as Route
        fragment.mapScope.launch {
            fragment.showRoute(route)
        }
    }
}
