/*
 * Patches the address on the server, then clears the updating flag, makes the returned address
 * current and tracks an address-change event.
 */
package ch.evtario.mobile.android.activities

import ch.evtario.mobile.android.api.Address

suspend fun MainActivityViewModel.saveChangedAddress(
    currentAddress: Address,
    safe: Boolean,
    currentZipcode: String?
) {
    val address = profileRepository.profileApi.patchAddressAsync(
        currentAddress.id, currentAddress).await()
    // If the patch throws, this flag stays set.
    flowSharedPreferences.getBoolean("address is updating", false).set(false)
    updateCurrentAddress(address, safe)
    ahoyManager.trackEvent("address-change", zipcode = currentZipcode, address = address)
}
