package ch.evtario.mobile.android.activities

/**
 * Clears cart, age confirmation, visit keys and session; the session flow gets emptySessionJson
 * instead of an empty string, and the app goes on as a guest.
 */
internal fun MainActivityViewModel.resetStorables() {
    cartRepository.resetCart()
    cartRepository.userOlder18Preference.set(false)
    cartRepository.flowSharedPreferences.getString("Ahoy Visit last registered id", "").set("")
    cartRepository.flowSharedPreferences.getString("Ahoy Visit last registered timestamp", "").set("")
    cartRepository.userRepository.saveSession(null)
    userRepository.flowSharedPreferences.getString("user_session_flow", "").set(userRepository.emptySessionJson)
    userRepository.flowSharedPreferences.getString("current app user", "").set("")
    userRepository.flowSharedPreferences.getBoolean("guest session", false).set(true)
}
