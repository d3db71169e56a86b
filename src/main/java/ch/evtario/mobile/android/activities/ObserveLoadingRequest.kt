/*
 * Suspends while collecting loaderRequest, passing each value to a collector that can reset that
 * same preference.
 */
package ch.evtario.mobile.android.activities

import com.fredporciuncula.flow.preferences.Preference

suspend fun observeLoadingRequest(
        activity: MainActivity,
        loaderRequest: Preference<Boolean>
) {
    loaderRequest.asFlow().collect(LoadingRequestCollector(activity, loaderRequest))
}
