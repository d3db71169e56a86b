/*
 * Collects route location lists from the view model and draws them on the given GoogleMap. A
 * single location gets a destination marker and a camera focused on it. Two or more locations get
 * a padded camera fit to the endpoints; the map is then cleared and redrawn with a dashed
 * polyline, a truck marker turned toward the second point, a destination marker and a final fit to
 * both markers. After every emission the placeholder's visibility follows whether the list had any
 * locations.
 */
package ch.evtario.mobile.android.fragments

import android.graphics.Color
import android.location.Location
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.UiHelper.DisplayUtils
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PatternItem
import com.google.android.gms.maps.model.PolylineOptions
import ahoy.setVisibleOrGone

internal suspend fun DeliveryTrackingFragment.observeRoute(googleMap: GoogleMap) {
    viewModel.route.collect { locations ->
        if (locations.size == 1) {
            // Draw destination marker
            val cameraPosition = locations.first()
            googleMap.addMarker(
                MarkerOptions()
                    .position(cameraPosition)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.tracking_destination_marker))
            )

            // Focus camera
            val cameraBounds =
                LatLngBounds.Builder()
                    .include(LatLng(locations.first().latitude, locations.first().longitude))
            // The bounds hold a single point, so fitting them centres the camera on the
            // destination; the zoomOut that follows then lowers the zoom by one level.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(cameraBounds.build(), 0))

            // Apply the factory's argument-less camera update
            googleMap.moveCamera(CameraUpdateFactory.zoomOut())
        } else if (locations.size > 1) {
            // Focus camera
            val cameraBounds =
                LatLngBounds.Builder()
                    .include(LatLng(locations.first().latitude, locations.first().longitude))
                    .include(LatLng(locations.last().latitude, locations.last().longitude)).build()

            googleMap.apply {
                // The four-argument newLatLngBounds is given the view's measured size explicitly
                // instead of relying on the map's own layout size.
                val mapHeight = binding.mapView.measuredHeight
                val mapWidth = binding.mapView.measuredWidth
                val mapPadding = DisplayUtils.dpToPx(
                    appContext,
                    50f
                ).toInt()
                Preconditions.checkNotNull(cameraBounds, "bounds must not be null")
                moveCamera(CameraUpdateFactory.newLatLngBounds(cameraBounds, mapWidth, mapHeight, mapPadding))
            }

            // Draw Maps
            if (locations.isNotEmpty()) {
                googleMap.apply {
                    // Clearing drops markers and polylines from earlier emissions, so the shapes
                    // added below are the only ones left on the map.
                    clear()
                    // Draw route
                    val pattern = listOf<PatternItem>(
                        Dash(DisplayUtils.dpToPx(appContext, 17f)),
                        Gap(DisplayUtils.dpToPx(appContext, 3f))
                    )
                    // The polyline passes through every location in list order, drawn as 17 dp
                    // dashes separated by 3 dp gaps after conversion to pixels.
                    val routeOptions = PolylineOptions()
                        .addAll(locations)
                        .pattern(pattern)
                        .color(Color.parseColor("#F26F00"))
                    Preconditions.checkNotNull(routeOptions, "PolylineOptions must not be null")
                    addPolyline(routeOptions)

                    // Draw courier marker
                    val origin = LatLng(locations.first().latitude, locations.first().longitude)
                    val courierOptions = MarkerOptions()
                        .position(origin)
                        .anchor(0.5f, 0.5f)
                    // The truck points from the first location toward the next one on the route.
                    val headingTarget = locations[1]
                    // Location objects are built only so that bearingTo can compute the heading
                    // between the two points.
                    val from = Location("from").apply {
                        latitude = origin.latitude
                        longitude = origin.longitude
                    }
                    val to = Location("to").apply {
                        latitude = headingTarget.latitude
                        longitude = headingTarget.longitude
                    }

                    // bearingTo returns degrees east of true north, and the marker rotation turns
                    // the icon clockwise by that amount; a next point due east gives about 90, a
                    // quarter turn.
                    val courierMarker: Marker? = googleMap.addMarker(
                        courierOptions
                            .rotation(from.bearingTo(to))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.tracking_truck_marker))
                    )

                    // Draw destination marker
                    val destinationPosition =
                        LatLng(locations.last().latitude, locations.last().longitude)

                    val destinationMarker: Marker? = googleMap.addMarker(
                        MarkerOptions()
                            .position(destinationPosition)
                            .anchor(0.5f, 0.5f)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.tracking_destination_marker))
                    )

                    // Focus camera
                    val bounds =
                        LatLngBounds.Builder()
                    // addMarker returns a nullable Marker, so only markers that were actually
                    // created are added to the bounds; LatLngBounds.Builder.build needs at least
                    // one included point.
                    courierMarker?.position?.let { bounds.include(it) }

                    destinationMarker?.position?.let { bounds.include(it) }

                    // This zero-padding fit on the two markers replaces the padded camera set
                    // earlier in this branch.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 0))
                }
            }
        }

        // An empty list skips both drawing branches and only reaches this line, which passes false
        // for the placeholder.
        binding.trackingPlaceholder.setVisibleOrGone(locations.isNotEmpty())
    }
}
