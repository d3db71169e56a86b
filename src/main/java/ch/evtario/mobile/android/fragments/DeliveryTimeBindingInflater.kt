/*
 * Turns the fragment_delivery_time layout into a FragmentDeliveryTimeBinding, and implements
 * Function3 so it can be used as an (inflater, parent, attach) function value. A single invoke
 * inflates the root and attaches it if asked. It then looks up every required child by id and
 * stops at the first absent one with a NullPointerException that names the resource. The views it
 * finds go positionally into the binding constructor, and three of the checked views are required
 * but never handed to the binding.
 */
package ch.evtario.mobile.android.fragments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewbinding.ViewBindings
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.R
import app.binding.FragmentDeliveryTimeBinding
import ch.evtario.mobile.android.view.ErrorView
import ch.evtario.mobile.android.view.LoaderView
import ch.evtario.mobile.android.view.LoadingButton
import ch.evtario.mobile.android.view.RoundedCornerColoredLabel

// Inflates fragment_delivery_time and binds its required child views.
class DeliveryTimeBindingInflater : Function3<LayoutInflater, ViewGroup?, Boolean, FragmentDeliveryTimeBinding> {
  /**
   * attachToParent asks for the root to be attached to parent; attachToParent true with a null parent throws at the !! below.
   */
  override fun invoke(
    inflater: LayoutInflater,
    parent: ViewGroup?,
    attachToParent: Boolean,
  ): FragmentDeliveryTimeBinding {
    // Inflating with attach false returns the layout's own root, not parent, so it can be cast to
    // FrameLayout at the end; parent still supplies the parent for layout params.
    val root = inflater.inflate(R.layout.fragment_delivery_time, parent, false)
    // Attaching happens before the child checks, so if a check below throws, root is already added
    // to parent.
    if (attachToParent) {
      // addView keeps the layout params that inflate already generated from parent, because parent
      // was passed to inflate even though attaching was deferred.
      parent!!.addView(root)
    }
    // findChildViewById searches root's descendants but not root itself, and the elvis right side,
    // so missingView, runs only when it returns null. A view that exists with another type fails
    // the as-cast with ClassCastException instead. The message carries the full resource name,
    // ending in id/date_picker_add_delivery_address for this one.
    val datePickerAddDeliveryAddress = ViewBindings.findChildViewById(root, R.id.date_picker_add_delivery_address) as RoundedCornerColoredLabel?
      ?: throw missingView(root, R.id.date_picker_add_delivery_address)
    val datePickerCloseAlertButton = ViewBindings.findChildViewById(root, R.id.date_picker_close_alert_button) as AppCompatTextView?
      ?: throw missingView(root, R.id.date_picker_close_alert_button)
    // The payment action later clears this LoadingButton's in-progress state through the binding
    // field built from this lookup.
    val datePickerConfirmButton = ViewBindings.findChildViewById(root, R.id.date_picker_confirm_button) as LoadingButton?
      ?: throw missingView(root, R.id.date_picker_confirm_button)
    val datePickerConfirmView = ViewBindings.findChildViewById(root, R.id.date_picker_confirm_view) as CardView?
      ?: throw missingView(root, R.id.date_picker_confirm_view)
    val datePickerErrorLoading = ViewBindings.findChildViewById(root, R.id.date_picker_error_loading) as ErrorView?
      ?: throw missingView(root, R.id.date_picker_error_loading)
    // This is a presence check only: the result is discarded and the binding has no field for the
    // loader, yet removing it from the layout still makes inflation throw.
    ViewBindings.findChildViewById(root, R.id.date_picker_loader) as LoaderView?
      ?: throw missingView(root, R.id.date_picker_loader)
    val datePickerNoAddressBlock = ViewBindings.findChildViewById(root, R.id.date_picker_no_address_block) as FrameLayout?
      ?: throw missingView(root, R.id.date_picker_no_address_block)
    // Same presence-only check for the no-delivery block, which the binding constructor does not
    // take.
    ViewBindings.findChildViewById(root, R.id.date_picker_no_delivery_block) as FrameLayout?
      ?: throw missingView(root, R.id.date_picker_no_delivery_block)
    // There is no cast here, so a view of any type passes and only absence can fail this lookup.
    val datePickerNotClickable = ViewBindings.findChildViewById<View>(root, R.id.date_picker_not_clickable)
      ?: throw missingView(root, R.id.date_picker_not_clickable)
    val datePickerProductAlertView = ViewBindings.findChildViewById(root, R.id.date_picker_product_alert_view) as CardView?
      ?: throw missingView(root, R.id.date_picker_product_alert_view)
    val datePickerProductRecycler = ViewBindings.findChildViewById(root, R.id.date_picker_product_recycler) as RecyclerView?
      ?: throw missingView(root, R.id.date_picker_product_recycler)
    val datePickerRecyclerView = ViewBindings.findChildViewById(root, R.id.date_picker_recycler_view) as RecyclerView?
      ?: throw missingView(root, R.id.date_picker_recycler_view)
    val datePickerRemoveItemsButton = ViewBindings.findChildViewById(root, R.id.date_picker_remove_items_button) as LoadingButton?
      ?: throw missingView(root, R.id.date_picker_remove_items_button)
    val datePickerToCartButton = ViewBindings.findChildViewById(root, R.id.date_picker_to_cart_button) as AppCompatTextView?
      ?: throw missingView(root, R.id.date_picker_to_cart_button)
    // This is the third presence-only lookup; like the loader and the no-delivery block, the cart
    // icon is required but not exposed by the binding.
    ViewBindings.findChildViewById(root, R.id.date_picker_to_cart_icon) as ImageView?
      ?: throw missingView(root, R.id.date_picker_to_cart_icon)
    val datePicketConfirmText = ViewBindings.findChildViewById(root, R.id.date_picket_confirm_text) as AppCompatTextView?
      ?: throw missingView(root, R.id.date_picket_confirm_text)
    val datePicketDate = ViewBindings.findChildViewById(root, R.id.date_picket_date) as AppCompatTextView?
      ?: throw missingView(root, R.id.date_picket_date)
    val datePicketProductAlertDate = ViewBindings.findChildViewById(root, R.id.date_picket_product_alert_date) as AppCompatTextView?
      ?: throw missingView(root, R.id.date_picket_product_alert_date)
    val datePicketProductAlertText = ViewBindings.findChildViewById(root, R.id.date_picket_product_alert_text) as AppCompatTextView?
      ?: throw missingView(root, R.id.date_picket_product_alert_text)
    val deliveryAddressBlock = ViewBindings.findChildViewById(root, R.id.delivery_address_block) as LinearLayout?
      ?: throw missingView(root, R.id.delivery_address_block)
    val deliverySlotAddressEdit = ViewBindings.findChildViewById(root, R.id.delivery_slot_address_edit) as AppCompatTextView?
      ?: throw missingView(root, R.id.delivery_slot_address_edit)
    val deliverySlotAddressText = ViewBindings.findChildViewById(root, R.id.delivery_slot_address_text) as AppCompatTextView?
      ?: throw missingView(root, R.id.delivery_slot_address_text)
    val deliverySlotAddressTitle = ViewBindings.findChildViewById(root, R.id.delivery_slot_address_title) as AppCompatTextView?
      ?: throw missingView(root, R.id.delivery_slot_address_title)
    val deliverySlotsHolidayIssueWarning = ViewBindings.findChildViewById(root, R.id.delivery_slots_holiday_issue_warning) as LinearLayout?
      ?: throw missingView(root, R.id.delivery_slots_holiday_issue_warning)
    val deliveryTimeBackArrow = ViewBindings.findChildViewById(root, R.id.delivery_time_back_arrow) as FrameLayout?
      ?: throw missingView(root, R.id.delivery_time_back_arrow)
    val deliveryTimeNoAddressHeader = ViewBindings.findChildViewById(root, R.id.delivery_time_no_address_header) as AppCompatTextView?
      ?: throw missingView(root, R.id.delivery_time_no_address_header)
    // The constructor gets 24 positional arguments: the root, then 23 of the 26 looked-up views in
    // this order. The order must match its parameter list, because many share a type and a swapped
    // pair would still compile. The root cast throws ClassCastException if the layout's root is
    // not a FrameLayout, and by then any attach has already happened.
    return FragmentDeliveryTimeBinding(root as FrameLayout,
        datePickerAddDeliveryAddress, datePickerCloseAlertButton, datePickerConfirmButton,
        datePickerConfirmView, datePickerErrorLoading,
        datePickerNoAddressBlock, datePickerNotClickable,
        datePickerProductAlertView, datePickerProductRecycler, datePickerRecyclerView,
        datePickerRemoveItemsButton, datePickerToCartButton,
        datePicketConfirmText, datePicketDate, datePicketProductAlertDate,
        datePicketProductAlertText, deliveryAddressBlock, deliverySlotAddressEdit,
        deliverySlotAddressText, deliverySlotAddressTitle, deliverySlotsHolidayIssueWarning,
        deliveryTimeBackArrow, deliveryTimeNoAddressHeader)
  }

  // Error raised when a required child view is absent from the inflated layout.
  private fun missingView(root: View, id: Int): NullPointerException =
    NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
}
