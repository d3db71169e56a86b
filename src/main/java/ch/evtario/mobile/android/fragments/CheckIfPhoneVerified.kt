package ch.evtario.mobile.android.fragments

internal suspend fun CartFragment.checkIfPhoneVerified() {
    profileViewModel.refreshPhoneVerification()
    // Suspends until the flow completes; every emission updates phoneVerified.
    profileViewModel.phoneVerifiedFlow.collect(
        PhoneVerifiedCollector(this@checkIfPhoneVerified),
    )
}
