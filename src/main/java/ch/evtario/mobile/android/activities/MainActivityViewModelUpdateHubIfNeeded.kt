/*
 * Restarts checkout for the cart order when its hub differs from the user's hub.
 */
package ch.evtario.mobile.android.activities

// update hub_id and ship_address if needed
internal suspend fun MainActivityViewModel.updateHubIfNeeded(userHubId: Long?) {
    val (shipAddress, orderHubId) = cartRepository.getOrderDetailsAsync().await()
        .let { Pair(it.shipAddress, it.hubId) }
    // A null userHubId also differs from a non-null order hub; orders without a ship address are
    // skipped.
    if(orderHubId != userHubId && shipAddress != null)
        startCheckoutWithoutMinimumCheck(shipAddress,true)
}
