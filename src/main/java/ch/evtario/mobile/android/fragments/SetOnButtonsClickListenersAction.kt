/*
 * Opens the delivery-address editor from the delivery time screen by hiding the no-address block
 * and then, in a coroutine on the fragment's scope, adding an EditDeliveryAddressFragment with an
 * empty address state over the main content.
 */
package ch.evtario.mobile.android.fragments

import android.view.View
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.ui.change_address.ChangeAddressState
import kotlinx.coroutines.launch

internal class SetOnButtonsClickListenersAction(
    private val fragment: DeliveryTimeFragment,
) : () -> Unit {

    override fun invoke() {
        fragment.binding.datePickerNoAddressBlock.visibility = View.GONE
        val profile = fragment.currentProfile
        fragment.scope.launch {
            // The transaction is added to the back stack, so pressing back removes the editor and
            // shows this screen again.
            fragment.requireActivity().supportFragmentManager.beginTransaction()
                .add(
                    R.id.main_content,
                    EditDeliveryAddressFragment.newInstance(ChangeAddressState(emptyList())),
                    "edit_address",
                )
                .addToBackStack("")
                .commit()
        }
    }
}
