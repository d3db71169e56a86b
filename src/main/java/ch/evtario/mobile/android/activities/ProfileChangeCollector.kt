/*
 * Reloads the profile on every emission, whatever its value, after showing progress.
 */
package ch.evtario.mobile.android.activities

import kotlinx.coroutines.flow.FlowCollector

class ProfileChangeCollector(private val activity: MainActivity) : FlowCollector<Boolean> {

    override suspend fun emit(reload: Boolean) {
        activity.showProgress(true)
        // Clears the address-updated flag before the profile fetch starts.
        activity.flowSharedPreferences.getBoolean("user address was updated", false).set(false)
        activity.getProfile()
    }
}
