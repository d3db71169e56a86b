package ch.evtario.mobile.android.activities

import com.lorrivio.flow.preferences.Preference

private suspend fun observeLoadingRequest(
        activity: MainActivity,
        loaderRequest: Preference<Boolean>
) {
    // Suspends for as long as the preference flow keeps emitting.
    loaderRequest.asFlow().collect(LoadingRequestCollector(activity, loaderRequest))
}
