/*
 * Starts a phone verification check, then collects each emitted state into the fragment's
 * phoneVerified flag.
 */
package ch.evtario.mobile.android.fragments

internal suspend fun CartFragment.checkIfPhoneVerified() {
    profileViewModel.checkIfPhoneVerified()
    profileViewModel.phoneVerifiedState.collect(
        PhoneVerifiedCollector(this@checkIfPhoneVerified),
    )
}
