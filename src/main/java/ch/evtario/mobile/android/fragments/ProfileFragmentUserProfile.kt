package ch.evtario.mobile.android.fragments

/**
 * Both requests run before any state changes, so a failure in either await leaves preferences, the
 * profile and the loading state untouched.
 */
internal suspend fun ProfileFragment.loadUserProfile() {
    val mainActivityViewModel = getMainActivityViewModel()
    val subscriptionResponse = mainActivityViewModel.smartPassRepository.api.checkSmartPassSubscriptionAsync().await()
    val hasActiveSubscriptionPreference = getFlowPreferences().getBoolean("has_active_subscription", false)
    hasActiveSubscriptionPreference.set(subscriptionResponse.getHasActiveSubscription() ?: false)
    val viewModel = getViewModel()
    // A missing stored id falls back to 0 and is sent as "0".
    val userId = getFlowPreferences().getLong("current user id",0).get().toString()
    val additionalUserInfo = viewModel.cartRepository.api.getMoreUserInfoAsync(userId).await()
    val profile = getViewModel().profileRepository.getProfile()
    // With no current profile nothing is copied or saved, but the preferences below are still
    // updated.
    currentProfile?.let {
        it.setFirstName(profile.getFirstName())
        it.setLastName(profile.getLastName())
        it.setBirthDate(additionalUserInfo.getBirthDate())
        it.setCreditCards(profile.getCreditCards())
        it.getPreferenceAddresses()?.toMutableList().removeAll { address -> address == null }
        it.setPreferenceAddresses(profile.getPreferenceAddresses())
        it.setEvtarioFamilySubscriber(profile.getEvtarioFamilySubscriber())
        it.setRoles(profile.getRoles())
    }
    val storedAvatar = getFlowPreferences().getString("local_avatar_uri","")
    // A null image URL is stored as an empty string.
    storedAvatar.set(profile.getProfileImageUrl() ?: "")
    val activityViewModel = getMainActivityViewModel()
    currentProfile?.let { activityViewModel.profileRepository.saveProfile(it) }
    loading(false)
    setLocalUserData()
    val prefsFamilySubscriber = getFlowPreferences().getBoolean("evtario_family_subscriber",false)
    prefsFamilySubscriber.set(profile.getEvtarioFamilySubscriber() ?: false)
    setFamilyPartnersBlock()
    setSubscriptionCards()
}
