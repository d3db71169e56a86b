/*
 * On each flow emission, asks the DeliveryTrackingFragment's map view for its map asynchronously,
 * using a DeliveryTrackingMapCallback for that fragment.
 */
package ch.evtario.mobile.android.fragments

import app.binding.MapTrackingBinding
import kotlinx.coroutines.flow.FlowCollector

class MapReadyCollector(
    private val fragment: DeliveryTrackingFragment
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // The value is only cast, so a non-Boolean emission throws; true and false both lead to
        // the map request.
        value as Boolean
        val binding = fragment.binding!! as MapTrackingBinding
        binding.mapView.getMapAsync(DeliveryTrackingMapCallback(fragment))
    }
}
