/*
 * Extension on CartFragment that first synchronises the cart repository. If the phone is not
 * verified, it shows the phone verification dialog. If it is verified, it replaces any running
 * observer job with a new coroutine that opens the delivery time step.
 */
package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.R
import androidx.fragment.app.DialogFragment
import ch.evtario.mobile.android.ui.phone_verification.fragments.PhoneVerificationMainFragment
import kotlinx.coroutines.launch

suspend fun CartFragment.checkPhoneVerification() {
    cartViewModel.cartRepository.synchroniseOnShowingCart()
    if (!this.phoneVerified) {
        val phoneVerification = PhoneVerificationMainFragment(recheckPhoneVerification)
        phoneVerification.setStyle(DialogFragment.STYLE_NORMAL, R.style.PhoneVerificationDialog)
        phoneVerification.show(parentFragmentManager, "PHONE_VERIFICATION")
    } else {
        // Cancelling first means observerJob only ever holds the newest openDeliveryTime
        // coroutine.
        observerJob?.cancel()
        observerJob = fragmentScope.launch { openDeliveryTime() }
    }
}
