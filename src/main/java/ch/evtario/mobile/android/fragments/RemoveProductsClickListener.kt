/*
 * On click, shows progress on the delivery time screen and launches removeProducts in the
 * fragment's scope. It passes the selected day name, slot and index, along with the products that
 * have alerts.
 */
package ch.evtario.mobile.android.fragments

import android.view.View

import ch.evtario.mobile.android.api.DeliverySlot

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import app.binding.FragmentDeliveryTimeBinding

public class RemoveProductsClickListener(
    private val fragment: DeliveryTimeFragment,
    private val dayName: String,
    private val deliverySlot: DeliverySlot,
    private val dayIndex: Int,
    private val productsWithAlert: List<*>
) : View.OnClickListener {
    /**
     * The fragment's binding must be non-null and must be a FragmentDeliveryTimeBinding; otherwise
     * the click throws.
     */
    override fun onClick(view: View?) {
        (fragment.binding!! as FragmentDeliveryTimeBinding).progress.setIsInProgress(true)
        // Captured by the coroutine so it can refer to its own job
        var rentHandle: Job? = null

        rentHandle = fragment.scope.launch {
            removeProducts(
                fragment,
                productsWithAlert,
                dayName,
                deliverySlot,
                dayIndex,
                rentHandle
            )
        }
    }

}
