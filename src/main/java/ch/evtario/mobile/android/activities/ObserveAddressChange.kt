/*
 * Flags in preferences that an address update is in progress, then updates the user and order
 * address from the stored address and pre-change zipcode. Nothing happens when updating is false.
 */
package ch.evtario.mobile.android.activities

import kotlinx.coroutines.launch
import ahoy.JsonUtils

suspend fun observeAddressChange(model: MainActivityViewModel, updating: Boolean) {
    if (updating) {
        model.flowSharedPreferences
            .getBoolean("address is updating", false)
            .set(true)
        val zipcode =
            model.flowSharedPreferences
                .getString("zipcode before address change", "")
                .get() as String
        val address =
            JsonUtils.parseAddress(
                model.flowSharedPreferences
                    .getString("current user address", "")
                    .get() as String,
            )
        // The update is launched separately, so this function returns before it finishes.
        model.scope.launch {
            model.updateUserAndOrderAddress(address, zipcode)
        }
    }
}
