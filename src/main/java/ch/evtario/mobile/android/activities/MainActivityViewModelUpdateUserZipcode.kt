/*
 * Sends the user's zipcode to the profile API with the stored current order number and token, then
 * logs it.
 */
package ch.evtario.mobile.android.activities

import android.util.Log

internal suspend fun MainActivityViewModel.updateUserZipcode(zipcode: String) {
    // Unset preferences yield empty strings, which are still sent.
    val orderNum = flowSharedPreferences.getString("airbrake current order number", "")
        .get()
    val orderToken = flowSharedPreferences.getString("airbrake current order token", "")
        .get()
    profileRepository.profileApi.setUserZip(zipcode, orderNum, orderToken)
    Log.d("hubs", "User hub is updated")
}
