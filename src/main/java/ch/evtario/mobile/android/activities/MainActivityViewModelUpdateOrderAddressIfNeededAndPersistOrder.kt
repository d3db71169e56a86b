package ch.evtario.mobile.android.activities

internal suspend fun MainActivityViewModel.updateOrderAddressIfNeededAndPersistOrder(){
    val userProfile = profileRepository.getProfile()
    // update the order address with the first address of the user's profile
    val shipAddress = userProfile.preferenceAddresses?.firstOrNull()
    if (shipAddress != null)
        // A null or empty address list leaves the order untouched; the zipcode is passed empty here.
        changeAddress(shipAddress, zipcode = "", persist=true)
}
