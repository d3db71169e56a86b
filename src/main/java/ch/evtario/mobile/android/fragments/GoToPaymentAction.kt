/*
 * Completes the choice of a delivery slot. It passes the slot to the view model's setItem to get
 * order details, logs an add_shipping_info event with the total and the items, and emits an
 * open_payment navigation event when a profile is present. It then deletes the stored slot
 * selection keys and, if the fragment is still added, resets the confirm button and hides the
 * blocking view.
 */
package ch.evtario.mobile.android.fragments

import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import ch.evtario.mobile.android.api.DeliverySlot
import app.binding.FragmentDeliveryTimeBinding
import ch.evtario.mobile.android.ui.payment.PaymentState
import kotlinx.coroutines.launch

class GoToPaymentAction(
    private val fragment: DeliveryTimeFragment,
    private val deliverySlot: DeliverySlot
) {
    suspend operator fun invoke() {
        val orderDetails = fragment.viewModel.setItem(deliverySlot)
        // A null total is logged as value 0.0.
        val valOrder = orderDetails.totalIncludingSurcharges ?: java.math.BigDecimal.ZERO
        // Indexes are 1-based, so the first item gets index 1; a null item list logs an empty
        // items array.
        val valueVal = orderDetails.orderItems?.mapIndexed { index, orderItem ->
            bundleOf(
                "item_name" to orderItem.variant?.name,
                "index" to (index + 1).toLong(),
                "quantity" to orderItem.quantity.toLong()
            )
        }?.toTypedArray() ?: emptyArray()

        fragment.firebaseTracker().logEvent(
            "add_shipping_info",
            bundleOf("currency" to "CHF", "value" to valOrder.toDouble(), "items" to valueVal)
        )

        val profile = fragment.currentProfile
        if (profile != null) {
            // The emit runs in its own coroutine on fragment.scope, so this method does not wait
            // for navigation before clearing preferences.
            fragment.scope.launch {
                fragment.mainViewModel().navigationEvents.emit(
                    Pair("open_payment", PaymentState(orderDetails, profile))
                )
            }
        }

        // Remove the stored slot selection
        val preferences = fragment.viewModel.flowPreferences
        // Each getter returns a handle for its key, and delete() is called on that handle rather
        // than on a read value.
        val dayName = preferences.getString("selected slot: day name", "")
        dayName.delete()
        val slotName = preferences.getString("selected slot: delivery slot", "")
        slotName.delete()
        val position = preferences.getInt("selected slot: position", -1)
        position.delete()
        // When the fragment is no longer added this step is skipped, so the binding views are
        // touched only while it is attached.
        if (fragment.isAdded) {
            val binding = fragment.binding
            binding.datePickerConfirmButton.setIsInProgress(false)
            binding.datePickerNotClickable.isVisible = false
        }
    }
}
