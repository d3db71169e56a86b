package ch.evtario.mobile.android.activities

internal suspend fun MainActivityViewModel.updateOrderAddressIfNeededAndPersistOrder(){
    val userProfile = profileRepository.getProfile()
    // update the order address with the first address of the user's profile
    val shipAddress = userProfile.preferenceAddresses?.get(0)
    if (shipAddress != null)
        // A null address list leaves the order untouched; the zipcode is passed empty here.
        changeAddress(shipAddress, zipcode = "", persist=true)
}
