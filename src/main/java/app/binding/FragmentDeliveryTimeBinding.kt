/*
 * Holds the delivery-time screen's views as typed properties. The constructor is public and takes
 * views already found, while inflate leaves the finding to DeliveryTimeBindingInflater and returns
 * its result unchanged. Ten of the views are AppCompatTextViews, so any positional construction
 * must follow the parameter order exactly.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ch.evtario.mobile.android.fragments.DeliveryTimeBindingInflater
import ch.evtario.mobile.android.view.ErrorView
import ch.evtario.mobile.android.view.LoadingButton
import ch.evtario.mobile.android.view.RoundedCornerColoredLabel

/** The views of R.layout.fragment_delivery_time, as DeliveryTimeBindingInflater finds them. */
class FragmentDeliveryTimeBinding(
    private val rootView: FrameLayout,
    val datePickerAddDeliveryAddress: RoundedCornerColoredLabel,
    val datePickerCloseAlertButton: AppCompatTextView,
    val datePickerConfirmButton: LoadingButton,
    val datePickerConfirmView: CardView,
    val datePickerErrorLoading: ErrorView,
    val datePickerNoAddressBlock: FrameLayout,
    val datePickerNotClickable: View,
    val datePickerProductAlertView: CardView,
    val datePickerProductRecycler: RecyclerView,
    val datePickerRecyclerView: RecyclerView,
    val datePickerRemoveItemsButton: LoadingButton,
    val datePickerToCartButton: AppCompatTextView,
    val datePicketConfirmText: AppCompatTextView,
    val datePicketDate: AppCompatTextView,
    val datePicketProductAlertDate: AppCompatTextView,
    val datePicketProductAlertText: AppCompatTextView,
    val deliveryAddressBlock: LinearLayout,
    val deliverySlotAddressEdit: AppCompatTextView,
    val deliverySlotAddressText: AppCompatTextView,
    val deliverySlotAddressTitle: AppCompatTextView,
    val deliverySlotsHolidayIssueWarning: LinearLayout,
    val deliveryTimeBackArrow: FrameLayout,
    val deliveryTimeNoAddressHeader: AppCompatTextView,
) : ViewBinding {
    /**
     * The FrameLayout given first to the constructor is the binding's root.
     */
    override fun getRoot(): View = rootView

    companion object {
        /**
         * A new DeliveryTimeBindingInflater is created on every call and invoked with the same
         * three arguments, so any failure in inflating or finding views comes from it.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentDeliveryTimeBinding =
            DeliveryTimeBindingInflater().invoke(inflater, parent, attachToParent)
    }
}
