/*
 * Collects resumedFlow through a TrackingFilterCollector wrapping a MapReadyCollector for this
 * fragment.
 */
package ch.evtario.mobile.android.fragments

suspend fun DeliveryTrackingFragment.observeMapInfo() {
    resumedFlow.collect(TrackingFilterCollector(MapReadyCollector(this)))
}
