/*
 * Hides the no-address block and, only when the fragment has a current profile, requests billing
 * address input for that profile in a coroutine on the fragment's scope.
 */
package ch.evtario.mobile.android.fragments

import android.view.View
import kotlinx.coroutines.launch

internal class ShowAddBillingAddressAction(
    private val fragment: DeliveryTimeFragment,
) : () -> Unit {

    override fun invoke() {
        fragment.binding.datePickerNoAddressBlock.visibility = View.GONE
        fragment.currentProfile?.let { oldProfile ->
            fragment.scope.launch { fragment.requestBilAddressInput(oldProfile) }
        }
    }
}
