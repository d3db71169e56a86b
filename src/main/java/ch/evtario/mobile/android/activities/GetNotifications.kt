package ch.evtario.mobile.android.activities

suspend fun MainActivityViewModel.getNotifications(){
    // The result goes to MainActivity's notification collectors. A failed request throws to the caller.
    notifications.emit(profileRepository.profileApi.notificationsAsync(16).await().orEmpty())
}
