package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.ui.phone_verification.fragments.PhoneVerificationMainFragment
import kotlinx.coroutines.launch

suspend fun CartFragment.checkPhoneVerification() {
    // The cart is synced before phoneVerified is read, on both branches.
    cartViewModel.cartRepository.syncCart()
    if (!this.phoneVerified) {
        val phoneVerification = PhoneVerificationMainFragment(recheckPhoneVerification)
        phoneVerification.r0(R.style.PhoneVerificationDialog)
        phoneVerification.t0(r(), "PHONE_VERIFICATION")
    } else {
        // Cancelling first keeps at most one observerJob running.
        observerJob?.cancel()
        observerJob = fragmentScope.launch { openDeliveryTime() }
    }
}
