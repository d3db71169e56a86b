/*
 * When the map is ready, initializes the Maps SDK with the fragment's context, then launches a
 * coroutine in the fragment's scope that shows the map info.
 */
package ch.evtario.mobile.android.fragments

import android.os.RemoteException

import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.RuntimeRemoteException

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.UiSettings

import kotlinx.coroutines.launch

class DeliveryTrackingMapCallback(private val fragment: DeliveryTrackingFragment) : OnMapReadyCallback {

    override fun onMapReady(googleMap: GoogleMap) {
        val context = fragment.requireContext()
        // Locking on the MapsInitializer class makes concurrent initializations run one at a time.
        // requireContext throws if the fragment is not attached.
        synchronized(MapsInitializer::class.java) {
            MapsInitializer.initialize(context)
        }
        // A RemoteException from the map is rethrown as the unchecked RuntimeRemoteException.
        val uiSettings: UiSettings = try {
            googleMap.uiSettings
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        // The map's settings stay as they are; only its info is shown.
        fragment.scope.launch {
            fragment.showMapInfo(googleMap)
        }
    }
}
