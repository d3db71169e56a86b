/*
 * Polls a courier's tracking info for an order and turns it into flows the tracking screen
 * observes: the raw results, a route polyline from courier to destination, and a travel time in
 * minutes. observeRoute starts a loop on fragmentScope that fetches tracking info every 20 seconds
 * while the map is visible. The loop publishes each result and fires a separate distance request
 * when the courier's coordinates are known. The same call then collects trackingResults itself
 * and, for each changed result, asks getRoute for a decoded path and emits it to routePoints.
 * Clearing the view model cancels fragmentScope, which stops the loop and any pending distance
 * requests.
 */
package ch.evtario.mobile.android.ui.tracking

import ch.evtario.mobile.android.EvtarioApp

import android.app.Application
import ch.evtario.mobile.android.state.LoadingState
import ch.evtario.mobile.android.AppScope
import ch.evtario.mobile.android.BaseFragmentViewModel
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.TrackingResult
import ch.evtario.mobile.android.libs.core.utils.ShouldNotHappenException
import ch.evtario.mobile.android.logic.api.OrdersApi
import ch.evtario.mobile.android.logic.event_logging.AhoyManager
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

class TrackingViewModel(
    application: Application,
    private val ordersApi: OrdersApi,
    val ahoyManager: AhoyManager,
) : BaseFragmentViewModel(application) {

    /**
     * SupervisorJob lets one failed child, such as a single distance request, fail without
     * cancelling the polling loop or its siblings; Dispatchers.IO keeps the awaited network calls
     * off the main thread.
     */
    private val fragmentScope = CoroutineScope(Dispatchers.IO + SupervisorJob() + AppScope.exceptionHandler)
    /**
     * These shared flows are created with no replay or buffer, so a value emitted while nobody
     * collects is dropped, and a late collector sees only later values.
     */
    val trackingResults = MutableSharedFlow<TrackingResult>()
    val routePoints = MutableSharedFlow<List<LatLng>>()
    val durationMinutes = MutableSharedFlow<Int>()

    /** The flows under the names the tracking screen reads them by. */
    val route get() = routePoints
    val trackingResult get() = trackingResults
    val courierInfoFlow get() = trackingResults

    /** Each tracking result with the courier's minutes to the door as last computed (null until then). */
    val trackingState: Flow<Pair<TrackingResult, Int?>>
        get() = trackingResults.combine(durationMinutes.onStart<Int?> { emit(null) }) { result, minutes -> result to minutes }

    /**
     * Only delegates, so polling starts at once with the given visibility check.
     */
    fun loadCourierInfo(orderId: Long, orderToken: String, isMapFragmentVisible: () -> Boolean) =
        observeRoute(orderId, orderToken, isMapFragmentVisible)

    override fun onCleared() {
        // Stops the polling loop and any distance request still in flight.
        fragmentScope.cancel()
        super.onCleared()
    }

    fun observeRoute(orderId: Long, orderToken: String, isMapFragmentVisible: () -> Boolean) {
        scope.launch {
            events.postValue(LoadingState.Loading())
            // Cancelling the previous loop first means a repeated call restarts polling for the
            // new order instead of running two loops side by side.
            job?.cancel()
            job = fragmentScope.launch {
                while (true) {
                    // The check runs before each fetch, so the loop ends for good at the first
                    // check that sees the map hidden; only a new call starts it again.
                    if (!isMapFragmentVisible()) break
                    val trackingInfo = ordersApi.getTrackingInfoAsync(orderId, orderToken).await()
                    trackingResults.emit(trackingInfo)
                    events.postValue(LoadingState.DoneState())
                    val courierLocationCoordinates =
                        "${trackingInfo.location?.lat},${trackingInfo.location?.lng}"
                    val orderDestinationCoordinates =
                        "${trackingInfo.orderDestination.latitude},${trackingInfo.orderDestination.longitude}"
                    // The distance request is made only when both courier coordinates are
                    // non-null.
                    if (trackingInfo.location?.lat != null && trackingInfo.location?.lng != null &&
                        courierLocationCoordinates.length > 5 && orderDestinationCoordinates.length > 5) {
                        // A separate child coroutine, so the 20-second loop never waits for the
                        // distance response.
                        fragmentScope.launch {
                            val response = ordersApi.getDistanceAsync(
                                "YOUR_GOOGLE_API_KEY",
                                courierLocationCoordinates,
                                orderDestinationCoordinates
                            ).await()
                            if (response.rows != null) {
                                response.rows.firstOrNull()?.elements?.firstOrNull()?.duration?.value?.toDoubleOrNull()?.let {
                                    // The value is divided by 60 and truncated, so 150 gives 2.5
                                    // and then 2.
                                    durationMinutes.emit((it / 60).toInt())
                                }
                            }
                        }
                    }
                    delay(20_000) // delay it for some time
                }
            }
            // Runs inside the scope.launch coroutine and never returns, so this call stays
            // subscribed; a result equal to the previous one is skipped and triggers no new route
            // request.
            trackingResults.distinctUntilChanged().collect { trackingInfo ->
                trackingInfo.location?.let { courierLocation ->
                    val currentCourierLocation = toLatLng(courierLocation.lat?.toDoubleOrNull(), courierLocation.lng?.toDoubleOrNull())
                    val orderLocation = toLatLng(
                        trackingInfo.orderDestination.latitude,
                        trackingInfo.orderDestination.longitude
                    )
                    val points = getRoute(currentCourierLocation, orderLocation)
                    routePoints.emit(points)
                } ?: run {
                    // With no courier location the route is just the destination point, or an
                    // empty list when the destination is missing.
                    if (trackingInfo.orderDestination.latitude == null || trackingInfo.orderDestination.longitude == null) {
                        routePoints.emit(emptyList())
                    } else {
                        routePoints.emit(listOf(toLatLng(
                                trackingInfo.orderDestination.latitude,
                                trackingInfo.orderDestination.longitude
                            )))
                    }
                }
            }
        }
    }

    /**
     * Throws ShouldNotHappenException when either coordinate is null, instead of building a
     * LatLng.
     */
    private fun toLatLng(latitude: Double?, longitude: Double?): LatLng {
        if (latitude == null || longitude == null) {
            throw ShouldNotHappenException("Coordinates can not be null")
        }
        return LatLng(latitude, longitude)
    }

    private suspend fun getRoute(start: LatLng, destination: LatLng): List<LatLng> {
        val startPoint = "${start.latitude},${start.longitude}"
        val endPoint = "${destination.latitude},${destination.longitude}"

        val googleRoutes = ordersApi.getRouteAsync(
            startPoint,
            endPoint,
            getApplication<EvtarioApp>().getString(R.string.GOOGLE_API_KEY),
        ).await()

        // Zero routes, several routes or a missing polyline all give an empty list.
        val encodedPolyline = googleRoutes.routes.singleOrNull()?.overviewPolyline?.points
            ?: return emptyList()
        // Decodes the encoded polyline into a list of coordinates
        val poly = ArrayList<LatLng>()
        // index walks the string, and lat and lng are running sums because each encoded pair is an
        // offset from the previous point.
        var index = 0
        val len = encodedPolyline.length
        var lat = 0
        var lng = 0
        while (index < len) {
            var b: Int
            var shift = 0
            var result = 0
            do {
                // Each character minus 63 carries 5 data bits plus 0x20 as a "more follows" flag,
                // and the chunks are stacked low bits first; a string that ends mid-value throws
                // at index++.
                b = encodedPolyline[index++].code - 63
                result = result or (b and 0x1f shl shift)
                shift += 5
            } while (b >= 0x20)
            // The low bit carries the sign. 'A' gives b=2 and result 2, so dlat is 1. '@' gives
            // b=1, which is odd, so dlat is (1 shr 1).inv() = -1.
            val dlat = if (result and 1 != 0) (result shr 1).inv() else result shr 1
            lat += dlat

            shift = 0
            result = 0
            do {
                b = encodedPolyline[index++].code - 63
                result = result or (b and 0x1f shl shift)
                shift += 5
            } while (b >= 0x20)
            val dlng = if (result and 1 != 0) (result shr 1).inv() else result shr 1
            lng += dlng

            // Values count in units of 1E-5 degrees, so a running lat of 1 becomes 0.00001.
            val latLng = LatLng(lat / 1E5, lng / 1E5)
            poly.add(latLng)
        }
        return poly
    }
}
