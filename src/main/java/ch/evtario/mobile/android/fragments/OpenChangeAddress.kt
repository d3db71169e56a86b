/*
 * Builds a change-address state flagged as coming from payment and emits it as a navigation event
 * on the main view model.
 */
package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.api.Address
import ch.evtario.mobile.android.ui.change_address.ChangeAddressState

internal suspend fun PaymentFragment.openChangeAddress(addressList: List<Address?>?) {
    val state = ChangeAddressState(
        addressList as List<Address>,
        fromPayment = true
    )
    // Collectors match the "open_change_address" key to choose the destination.
    mainViewModel().navigationEvents.emit(Pair("open_change_address", state))
}
