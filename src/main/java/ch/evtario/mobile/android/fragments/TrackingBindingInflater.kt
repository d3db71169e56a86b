/*
 * Builds a MapTrackingBinding by inflating the tracking layout and looking up each required child
 * view by id. The lookups run one at a time inside a run block. The first one that returns null
 * leaves the block, and the id held in missingId becomes a resource name in the thrown
 * NullPointerException. When every view is found, the return inside the inline run hands the
 * binding straight back from invoke.
 */
package ch.evtario.mobile.android.fragments

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.MapTrackingBinding
import app.binding.PriceBinding
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.view.ErrorView
import ch.evtario.mobile.android.view.PriceView
import ch.evtario.mobile.android.view.TrackingExpectedTimeView
import com.google.android.gms.maps.MapView

internal object TrackingBindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> MapTrackingBinding {
    override fun invoke(inflater: LayoutInflater, container: ViewGroup?, attachToParent: Boolean): MapTrackingBinding {
        // The view is inflated unattached and added below only on request. With attachToParent
        // true and a null container, the !! throws.
        val rootView = inflater.inflate(R.layout.fragment_tracking, container, false)
        if (attachToParent) {
            container!!.addView(rootView)
        }
        // Id of the required view that is looked up last, reported when it is missing
        var missingId = R.id.details_header
        // If details_header itself is missing, missingId still holds its id, so that name is
        // reported.
        val priceBindingView = rootView.findViewById<View>(R.id.details_header)
        run {
            if (priceBindingView == null) {
                return@run
            }
            // The total view is searched inside the header, not the root. If it is absent, the
            // code throws at once with its own name rather than through missingId.
            val totalView = priceBindingView.findViewById<View>(R.id.item_tracking_details_total) as PriceView?
            if (totalView == null) {
                val resourceName = priceBindingView.resources.getResourceName(R.id.item_tracking_details_total)
                throw NullPointerException("Missing required view with ID: $resourceName")
            }
            // The header root must be a FrameLayout, or this cast throws ClassCastException.
            val priceBinding = PriceBinding(priceBindingView as FrameLayout, totalView)
            // missingId is set before each lookup, so after a failed lookup it names that view.
            // For example, if tracking_courier_info is absent, run exits with missingId equal to
            // tracking_courier_info.
            missingId = R.id.tracking_bottom_items_list
            // A view of the wrong type makes this cast, and the ones after it, throw
            // ClassCastException instead of the missing-view error.
            val itemsList = rootView.findViewById<View>(R.id.tracking_bottom_items_list) as RecyclerView?
            if (itemsList == null) {
                return@run
            }

            missingId = R.id.tracking_bottom_sheet
            val bottomSheet = rootView.findViewById<View>(R.id.tracking_bottom_sheet) as LinearLayout?
            if (bottomSheet == null) {
                return@run
            }

            missingId = R.id.tracking_bottom_sheet_courier_photo
            val courierPhoto = rootView.findViewById<View>(R.id.tracking_bottom_sheet_courier_photo) as ImageView?
            if (courierPhoto == null) {
                return@run
            }

            missingId = R.id.tracking_bottom_sheet_placeholder
            val bottomSheetPlaceholderView = rootView.findViewById<View>(R.id.tracking_bottom_sheet_placeholder)
            if (bottomSheetPlaceholderView == null) {
                return@run
            }

            missingId = R.id.tracking_bottom_sheet_status
            val bottomSheetStatus = rootView.findViewById<View>(R.id.tracking_bottom_sheet_status) as AppCompatTextView?
            if (bottomSheetStatus == null) {
                return@run
            }

            missingId = R.id.tracking_courier_info
            val courierInfo = rootView.findViewById<View>(R.id.tracking_courier_info) as LinearLayout?
            if (courierInfo == null) {
                return@run
            }

            missingId = R.id.tracking_delivery_time
            val deliveryTime = rootView.findViewById<View>(R.id.tracking_delivery_time) as TrackingExpectedTimeView?
            if (deliveryTime == null) {
                return@run
            }

            missingId = R.id.tracking_error_view
            val errorView = rootView.findViewById<View>(R.id.tracking_error_view) as ErrorView?
            if (errorView == null) {
                return@run
            }

            missingId = R.id.tracking_map
            val googleMapLayout2 = rootView.findViewById<View>(R.id.tracking_map) as MapView?
            if (googleMapLayout2 == null) {
                return@run
            }

            missingId = R.id.tracking_placeholder
            val placeholderView = rootView.findViewById<View>(R.id.tracking_placeholder) as ImageView?
            if (placeholderView == null) {
                return@run
            }

            // This is a non-local return, because run is inline: it leaves invoke and skips the
            // throw below. The root must be a CoordinatorLayout.
            return MapTrackingBinding(
                rootView as CoordinatorLayout,
                priceBinding,
                itemsList,
                bottomSheet,
                courierPhoto,
                bottomSheetPlaceholderView,
                bottomSheetStatus,
                courierInfo,
                deliveryTime,
                errorView,
                googleMapLayout2,
                placeholderView,
            )
        }
        // Only reached when one of the lookups returned null.
        val resourceName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
