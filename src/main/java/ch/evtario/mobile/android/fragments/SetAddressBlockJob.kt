/*
 * Opens the change-address screen from delivery slots, emitting an open_change_address navigation
 * event with the ship address and the profile's addresses not preferred for billing.
 */
package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.api.Address
import ch.evtario.mobile.android.api.Profile
import ch.evtario.mobile.android.ui.change_address.ChangeAddressState

internal class SetAddressBlockJob (
    private val fragment: DeliveryTimeFragment,
    private val profile: Profile,
    private val shipAddress: Address,
) {

    suspend fun run() {
        fragment.mainViewModel().navigationEvents.emit(
            Pair(
                "open_change_address",
                ChangeAddressState(
                    preferenceAddresses = (profile.preferenceAddresses?.filter { it?.preferredFor != "bill" } ?: listOf()) as List<Address>,
                    false,
                    fromDeliverySlots = true,
                    shipAddress = shipAddress
                )
            )
        )
    }
}
