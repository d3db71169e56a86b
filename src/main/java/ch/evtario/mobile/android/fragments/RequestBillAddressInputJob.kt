/*
 * Opens the change-address screen for picking a bill address by emitting an open_change_address
 * navigation event; unlike SetAddressBlockJob, it passes every preference address unfiltered.
 */
package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.api.Address
import ch.evtario.mobile.android.api.Profile
import ch.evtario.mobile.android.ui.change_address.ChangeAddressState

internal class RequestBillAddressInputJob(
    private val fragment: DeliveryTimeFragment,
    private val profile: Profile,
)  {

    suspend fun run() {
        fragment.mainViewModel().navigationEvents.emit(
            Pair(
                "open_change_address",
                ChangeAddressState(profile.preferenceAddresses as List<Address>, settingBillAddress = true)
            )
        )
    }
}
