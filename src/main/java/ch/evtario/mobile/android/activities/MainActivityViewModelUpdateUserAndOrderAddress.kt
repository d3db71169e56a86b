package ch.evtario.mobile.android.activities

import ch.evtario.mobile.android.api.Address

// Function to update the user and order address, checking the cart against the hub of the new zipcode
internal suspend fun MainActivityViewModel.updateUserAndOrderAddress(
    shipAddress: Address?,
    currentZipcode: String,
) {
    val listOfAll = catalogRepository.zipCodeDao.getAll()
    // With no stored zip codes the hub check is skipped and the address persisted directly.
    if (listOfAll.isNullOrEmpty()) {
        // worst case it hubs are by any possible occasion not loaded yet
        shipAddress?.also { changeAddress(it, zipcode = currentZipcode, persist = true) }
        flowSharedPreferences.getBoolean("user address was updated", false).set(true)

        return
    }
    val hubId =
        listOfAll.find { it.zipcode == shipAddress?.zipcode }?.hubId ?: return
    val message = cartRepository.ordersApi.cartCheckOnHubChange(hubId.toString())
    // A null or unsafe reply still changes the address, unpersisted.
    if (message?.isSafe == true) {
        shipAddress?.also { changeAddress(it, zipcode = currentZipcode, persist = true) }
    } else {
        // the cart is not safe for the new hub: change the address without persisting
        shipAddress?.also { changeAddress(it, zipcode = currentZipcode, persist = false) }
        flowSharedPreferences.getBoolean("hub was changed with conflicts and warning must be shown", false).set(true)
    }
    flowSharedPreferences.getBoolean("user address was updated", false).set(true)

}
