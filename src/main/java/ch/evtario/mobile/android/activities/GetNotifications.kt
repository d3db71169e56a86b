package ch.evtario.mobile.android.activities

suspend fun MainActivityViewModel.getNotifications(){
    // The result is discarded. A failed request throws to the caller.
    profileRepository.profileApi.notificationsAsync(16).await()
}
