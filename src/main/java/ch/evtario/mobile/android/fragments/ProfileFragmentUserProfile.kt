/*
 * Refreshes the signed-in user's profile by awaiting each remote call in turn: subscription
 * status, extra user info, then the repository profile. Their fields are copied onto
 * currentProfile, which is saved. Avatar and family-subscriber values are then stored in flow
 * preferences, and the profile views are redrawn.
 */
package ch.evtario.mobile.android.fragments

internal suspend fun ProfileFragment.loadUserProfile() {
    val mainActivityViewModel = getMainActivityViewModel()
    val subscriptionResponse = mainActivityViewModel.smartPassRepository.api.checkSmartPassSubscriptionAsync().await()
    val hasActiveSubscriptionPreference = getFlowPreferences().getBoolean("has_active_subscription", false)
    // A missing subscription flag is stored as false.
    hasActiveSubscriptionPreference.set(subscriptionResponse.hasActiveSubscription ?: false)
    val viewModel = getViewModel()
    val userId = getFlowPreferences().getLong("current user id",0).get().toString()
    val additionalUserInfo = viewModel.profileRepository.api.getMoreUserInfoAsync(userId).await()
    val profile = getViewModel().profileRepository.getProfile()
    // When currentProfile is null, no fields are copied and nothing is saved below.
    currentProfile?.let {
        it.firstName = profile.firstName
        it.lastName = profile.lastName
        // Only the birth date comes from the extra info call, and it becomes null when that
        // response is null.
        it.birthDate = additionalUserInfo?.getBirthDate()
        it.creditCards = profile.creditCards
        it.preferenceAddresses?.toMutableList()?.removeAll { address -> address == null }
        it.preferenceAddresses = profile.preferenceAddresses
        it.evtarioFamilySubscriber = profile.evtarioFamilySubscriber
        it.roles = profile.roles
    }
    val storedAvatar = getFlowPreferences().getString("local_avatar_uri","")
    // A null image URL is stored as an empty string.
    storedAvatar.set(profile.profileImageUrl ?: "")
    val activityViewModel = getMainActivityViewModel()
    currentProfile?.let { activityViewModel.userRepository.saveProfile(it) }
    loading(false)
    setLocalUserData()
    val prefsFamilySubscriber = getFlowPreferences().getBoolean("evtario_family_subscriber",false)
    prefsFamilySubscriber.set(profile.evtarioFamilySubscriber ?: false)
    setFamilyPartnersBlock()
    setSubscriptionCards()
}
