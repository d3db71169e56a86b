package ch.evtario.mobile.android.fragments

import android.graphics.Color
import android.location.Location
import android.os.RemoteException
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.DisplayUtils
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PatternItem
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.RuntimeRemoteException
import ahoy.setVisibleOrGone

private suspend fun DeliveryTrackingFragment.observeRoute(googleMap: ja.c_2) {
    // An empty list draws nothing and hides the placeholder.
    viewModel.route.collect { locations ->
        if (locations.size == 1) {
            // Draw destination marker
            val cameraPosition = locations.first()
            // This branch does not clear the map, so overlays drawn by an earlier emission stay.
            googleMap.a(
                MarkerOptions()
                    .position(cameraPosition)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.tracking_destination_marker))
            )

            // Focus camera
            val cameraBounds =
                LatLngBounds.Builder()
                    .include(LatLng(locations.first().latitude, locations.first().longitude))
            googleMap.b(ja.b_2.a(cameraBounds.build()))

            // Apply the factory's argument-less camera update through the map delegate
            val followUpUpdate = try {
                val factory = ja.b_2.a
                Preconditions.checkNotNull(factory, "CameraUpdateFactory is not initialized")
                factory.P() ?: throw NullPointerException("null reference")
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
            try {
                googleMap.a.G(followUpUpdate)
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        } else if (locations.size > 1) {
            // Focus camera
            val cameraBounds =
                LatLngBounds.Builder()
                    .include(LatLng(locations.first().latitude, locations.first().longitude))
                    .include(LatLng(locations.last().latitude, locations.last().longitude)).build()

            googleMap.apply {
                val mapHeight = binding.mapView.measuredHeight
                val mapWidth = binding.mapView.measuredWidth
                val mapPadding = DisplayUtils.dpToPx(
                    appContext,
                    50f
                ).toInt()
                Preconditions.checkNotNull(cameraBounds, "bounds must not be null")
                val boundsUpdate = try {
                    val factory = ja.b_2.a
                    Preconditions.checkNotNull(factory, "CameraUpdateFactory is not initialized")
                    factory.T(cameraBounds, mapHeight, mapWidth, mapPadding)
                        ?: throw NullPointerException("null reference")
                } catch (e: RemoteException) {
                    throw RuntimeRemoteException(e)
                }
                try {
                    a.G(boundsUpdate)
                } catch (e: RemoteException) {
                    throw RuntimeRemoteException(e)
                }
            }

            // Draw Maps
            if (locations.isNotEmpty()) {
                googleMap.apply {
                    try {
                        // The map is cleared first so each emission replaces the route and markers
                        // instead of stacking them.
                        a.clear()
                    } catch (e: RemoteException) {
                        throw RuntimeRemoteException(e)
                    }
                    // Draw route
                    val pattern = listOf<PatternItem>(
                        Dash(DisplayUtils.dpToPx(appContext, 17f)),
                        Gap(DisplayUtils.dpToPx(appContext, 3f))
                    )
                    val routeOptions = PolylineOptions()
                        .addAll(locations)
                        .pattern(pattern)
                        .color(Color.parseColor("#F26F00"))
                    try {
                        Preconditions.checkNotNull(routeOptions, "PolylineOptions must not be null")
                        Polyline(a.e0(routeOptions))
                    } catch (e: RemoteException) {
                        throw RuntimeRemoteException(e)
                    }

                    // Draw courier marker
                    val origin = LatLng(locations.first().latitude, locations.first().longitude)
                    val courierOptions = MarkerOptions()
                        .position(origin)
                        .anchor(0.5f, 0.5f)
                    // The truck points from the first location toward the second-to-last one. With
                    // exactly two points, both are the first location.
                    val headingTarget = locations[locations.lastIndex - 1]
                    val from = Location("from").apply {
                        latitude = origin.latitude
                        longitude = origin.longitude
                    }
                    val to = Location("to").apply {
                        latitude = headingTarget.latitude
                        longitude = headingTarget.longitude
                    }

                    val courierMarker: Marker? = googleMap.a(
                        courierOptions
                            .rotation(from.bearingTo(to))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.tracking_truck_marker))
                    )

                    // Draw destination marker
                    val destinationPosition =
                        LatLng(locations.last().latitude, locations.last().longitude)

                    val destinationMarker: Marker? = googleMap.a(
                        MarkerOptions()
                            .position(destinationPosition)
                            .anchor(0.5f, 0.5f)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.tracking_destination_marker))
                    )

                    // Focus camera
                    val bounds =
                        LatLngBounds.Builder()
                    // Only non-null marker positions go into the builder.
                    // LatLngBounds.Builder.build throws IllegalStateException if nothing was
                    // included.
                    courierMarker?.position?.let { bounds.include(it) }

                    destinationMarker?.position?.let { bounds.include(it) }

                    googleMap.b(ja.b_2.a(bounds.build()))
                }
            }
        }

        // The placeholder is shown only while the route has at least one location.
        binding.trackingPlaceholder.setVisibleOrGone(locations.isNotEmpty())
    }
}
