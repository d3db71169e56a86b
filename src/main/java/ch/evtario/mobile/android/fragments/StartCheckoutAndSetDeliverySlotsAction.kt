/*
 * Checks the shipping zipcode with the server, then either fills the delivery time list or shows
 * the incorrect-zipcode dialog. On success it loads delivery slots and order details from the
 * fragment's view model, marks each slot that restricts products or suppliers, refreshes the
 * adapter and the address block, and sets the holiday warning from the marked slots. On failure it
 * opens at most one dialog at a time, guarded by the fragment's checkoutStarted flag, and clears
 * the address block. Both paths turn loading on at the start and off at the end, except for the
 * early return when the fragment is no longer added.
 */
package ch.evtario.mobile.android.fragments

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.FrameLayout
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.BaseAddress
import ch.evtario.mobile.android.api.DeliverySlot
import ch.evtario.mobile.android.api.OrderDetails
import ahoy.onClickRunnable
import ahoy.setVisibleOrGone
import ahoy.setVisibleOrInvisible
import kotlinx.coroutines.launch

internal class StartCheckoutAndSetDeliverySlotsAction(
    private val fragment: DeliveryTimeFragment,
    private val shippingAddress: BaseAddress,
) {

    suspend fun run() {
        fragment.loadingCallback(true)
        fragment.hideConfirmView()
        fragment.hideProductAlertView()
        val serverProvidedZipcode = fragment.mainActivityViewModel().profileRepository
            .checkZipcode(shippingAddress.zipcode)
        when {
            serverProvidedZipcode.isSuccess -> {
                val deliveryTimeViewModel = fragment.viewModel

                val (items, orderDetails) = deliveryTimeViewModel
                    .loadOrderDetailsAndDeliverySlots(shippingAddress)
                items.forEach { dateItem ->
                    dateItem.variants.forEach { deliverySlot ->
                        if (deliverySlot == null) return@forEach
                        // A slot is limited if it restricts any product or any supplier
                        val restrictedProductsIds = deliverySlot.restrictedProductsIds
                        val restrictedSupplierIds = deliverySlot.restrictedSupplierIds
                        // Example: an empty restrictedProductsIds with a null
                        // restrictedSupplierIds gives false, while a single restricted product id
                        // gives true.
                        deliverySlot.hasDeliveryLimitations = restrictedProductsIds.isNullOrEmpty().not() ||
                                restrictedSupplierIds.isNullOrEmpty().not()
                    }
                }
                // The suspend calls above may finish after the fragment has been detached, so it
                // stops here before touching the adapter or the binding.
                if (!fragment.isAdded) return

                fragment.timeAdapter.dateItems = items.toMutableList()
                // The whole list is replaced, so the adapter is told that every item changed.
                fragment.timeAdapter.notifyDataSetChanged()
                fragment.scope.launch { fragment.binding.datePickerRecyclerView.scrollToPosition(0) }
                fragment.binding.datePickerRecyclerView.setVisibleOrInvisible(false)
                // Gathers the limited slots from every date. The warning is hidden only when no
                // slot has limitations.
                val deSlots = mutableListOf<DeliverySlot>()
                items.forEach { dateItem ->
                    val stateSlots = mutableListOf<DeliverySlot>()
                    dateItem.variants.forEach { deliverySlot ->
                        if (deliverySlot != null && deliverySlot.hasDeliveryLimitations) {
                            stateSlots.add(deliverySlot)
                        }
                    }
                    deSlots.addAll(stateSlots)
                }
                fragment.binding.deliverySlotsHolidayIssueWarning.setVisibleOrGone(deSlots.isEmpty())
                fragment.setAddressBlock(orderDetails)
                fragment.loadingCallback(false)
            }
            else -> {
                // The flag stops a second dialog from stacking while one is open; both the back
                // press view and the dismiss listener reset it.
                if (fragment.checkoutStarted.not()) {
                    fragment.checkoutStarted = true

                    val dialog = Dialog(fragment.requireContext())
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    dialog.setContentView(R.layout.dialog_incorrect_zipcode)
                    val backPress = dialog.findViewById<FrameLayout>(R.id.zipcode_dialog_back_press)
                    backPress.onClickRunnable {
                        dialog.dismiss()
                        fragment.checkoutStarted = false
                    }
                    dialog.setOnDismissListener { fragment.checkoutStarted = false }
                    dialog.show()
                }
                // Empty order details reset the address block, since no order details were loaded
                // for this zipcode.
                fragment.setAddressBlock(OrderDetails())

                fragment.binding.datePickerRecyclerView.setVisibleOrInvisible(true)
                fragment.loadingCallback(false)
            }
        }
    }
}
