/*
 * When an address was added, clears the pending assign-to-order flag and starts checkout, skipping
 * the minimum check, with the stored current address.
 */
package ch.evtario.mobile.android.activities

import kotlinx.coroutines.launch
import ahoy.JsonUtils

fun MainActivityViewModel.observeAddressAddition(addressAdded:Boolean){
    if (addressAdded) {
        val addressAssigned = flowSharedPreferences.getBoolean(
            "current user address must be assigned to his order",
            false
        )
        addressAssigned.set(false)
        val addressJson = flowSharedPreferences.getString("current user address", "").get()
        val address = JsonUtils.parseAddress(addressJson)
        // A null parse result skips checkout, but the flag is already cleared.
        address?.let {
            scope.launch { cartRepository.startCheckoutWithoutMinimumCheck(it) }
        }
    }
}
