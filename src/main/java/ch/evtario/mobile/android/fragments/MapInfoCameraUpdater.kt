/*
 * When invoked, emits the given map object, which may be null, into the fragment's event flow.
 */
package ch.evtario.mobile.android.fragments

private class MapInfoCameraUpdater(private val fragment: DeliveryTrackingFragment, private val googleMap: ja.c_2?) {
    suspend operator fun invoke() {
        fragment.eventFlow.emit(googleMap)
    }
}
