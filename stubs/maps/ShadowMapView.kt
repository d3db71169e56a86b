// Stand-in for the map renderer of play-services-maps, which needs Google Play services on a
// device and can't load in the JVM that Robolectric runs the app on. These Robolectric shadows
// (registered in robolectric.properties) leave MapView's lifecycle calls empty, hand the app's own
// OnMapReadyCallback a GoogleMap over a delegate that keeps what the app draws (markers with their
// positions and rotations, polylines, camera moves) instead of rendering it, and make
// MapsInitializer set up the camera-update and bitmap-descriptor factories the app calls.
package stubs.maps

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.android.gms.internal.maps.zzi
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowViewGroup
import java.lang.reflect.Method
import java.lang.reflect.Proxy

@Implements(className = "com.google.android.gms.maps.MapView", isInAndroidSdk = false)
class ShadowMapView : ShadowViewGroup() {
    @Implementation protected fun onCreate(state: Bundle?) = Unit
    @Implementation protected fun onStart() = Unit
    @Implementation protected fun onResume() = Unit
    @Implementation protected fun onPause() = Unit
    @Implementation protected fun onStop() = Unit
    @Implementation protected fun onDestroy() = Unit
    @Implementation protected fun onLowMemory() = Unit
    @Implementation protected fun onSaveInstanceState(state: Bundle) = Unit

    /** The map is ready at once, on the main thread, as a [StandInMap]. */
    @Implementation
    protected fun getMapAsync(callback: OnMapReadyCallback) {
        Handler(Looper.getMainLooper()).post { callback.onMapReady(StandInMap().also { maps.add(it) }.googleMap) }
    }

    companion object {
        /** Every map handed out, the last one last. */
        val maps: MutableList<StandInMap> = mutableListOf()
    }
}

@Implements(className = "com.google.android.gms.maps.MapsInitializer", isInAndroidSdk = false)
class ShadowMapsInitializer {
    companion object {
        @JvmStatic
        @Implementation
        fun initialize(context: Context): Int {
            CameraUpdateFactory.zza(standIn(ICameraUpdateFactoryDelegate::class.java))
            BitmapDescriptorFactory.zza(standIn(zzi::class.java))
            return 0
        }
    }
}

/** What the app drew on one map: the markers and polylines since the last clear, and the camera moves. */
class StandInMap {
    val markers: MutableList<MarkerOptions> = mutableListOf()
    val polylines: MutableList<PolylineOptions> = mutableListOf()
    var cameraMoves = 0

    val googleMap = GoogleMap(standIn(IGoogleMapDelegate::class.java) { method, args ->
        when (method.name) {
            "addMarker" -> (args[0] as MarkerOptions).let { options ->
                markers.add(options)
                standIn(method.returnType) { m, _ -> if (m.returnType == LatLng::class.java) options.position else null }
            }
            "addPolyline" -> (args[0] as PolylineOptions).let { options ->
                polylines.add(options)
                standIn(method.returnType) { m, _ -> if (m.returnType == List::class.java) options.points else null }
            }
            "clear" -> { markers.clear(); polylines.clear(); null }
            "moveCamera", "animateCamera" -> { cameraMoves++; null }
            else -> null
        }
    })
}

/** An [type] whose methods answer with [answer], or else a stand-in or an empty value of their type. */
@Suppress("UNCHECKED_CAST")
fun <T> standIn(type: Class<T>, answer: (Method, Array<Any?>) -> Any? = { _, _ -> null }): T =
    Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
        when (method.name) {
            "equals" -> proxy === args?.get(0)
            "hashCode" -> System.identityHashCode(proxy)
            "toString" -> "stand-in ${type.simpleName}"
            else -> answer(method, args ?: emptyArray()) ?: when (val r = method.returnType) {
                java.lang.Boolean.TYPE -> false
                Integer.TYPE -> 0
                java.lang.Float.TYPE -> 0f
                java.lang.Double.TYPE -> 0.0
                java.lang.Long.TYPE -> 0L
                else -> if (r.isInterface && r.name != "android.os.IBinder") standIn(r) else null
            }
        }
    } as T
