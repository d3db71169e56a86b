package ch.evtario.mobile.android.fragments

import android.os.RemoteException

import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.RuntimeRemoteException

import ja.GoogleMap
import ja.OnMapReadyCallback
import ja.UiSettings

import kotlinx.coroutines.launch

class DeliveryTrackingMapCallback(private val fragment: DeliveryTrackingFragment) : OnMapReadyCallback {

    override fun onMapReady(googleMap: GoogleMap) {
        val context = fragment.A0()
        // Locks on the MapsInitializer class, so only one thread initializes at a time.
        synchronized(MapsInitializer::class.java) {
            MapsInitializer.a(context)
        }
        // UiSettings is created once and cached on the map. Later calls reuse it.
        val uiSettings: UiSettings = try {
            if (googleMap.b == null) {
                googleMap.b = UiSettings(googleMap.a.W())
            }
            googleMap.b
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        // Each settings call is wrapped on its own. A RemoteException is rethrown as the unchecked
        // RuntimeRemoteException, which skips the remaining calls and the launch below.
        val delegate = uiSettings.a
        try {
            (delegate as ka.f_2).I()
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        try {
            (delegate as ka.f_2).o()
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        try {
            (delegate as ka.f_2).U()
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        try {
            (delegate as ka.f_2).d0()
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        try {
            (delegate as ka.f_2).a0()
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        // Map info is shown only after every settings call above has succeeded.
        fragment.scope.launch {
            fragment.showMapInfo(googleMap)
        }
    }
}
