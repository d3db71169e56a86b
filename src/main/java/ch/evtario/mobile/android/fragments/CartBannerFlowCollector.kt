/*
 * Reacts to each value it receives, ignoring the value itself: on the main dispatcher it reads two
 * stored flags and the cached banner parameters, then shows the cart summary banner when the
 * conditions below allow it.
 */
package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.AppScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class CartBannerFlowCollector(
        private val fragment: CartFragment
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.run {
            withContext(Dispatchers.Main + AppScope) {
                val hasEvtarioPass = preferences().getBoolean("has_active_subscription", false).get()
                val firebaseParameters = firestoreParametersManager.cartBannerParameters
                val farmypassFreeAvailable = preferences().getBoolean("farmypass_free_3_months_available", false).get()
                // Nothing is shown if the fragment is inactive, if the parameters are null, if
                // isEvtarioPass or isVisible is null or false, or if the stored subscription flag
                // is true.
                if (isFragmentActive && firebaseParameters != null && firebaseParameters.isEvtarioPass == true && firebaseParameters.isVisible == true && !hasEvtarioPass) {
                    binding.cartSummary.farmypassBanner.setupAndShow(
                            cartViewModel.userRepository.languageRepository.resolveLocale(),
                            firebaseParameters,
                            onBannerButtonClick,
                            farmypassFreeAvailable
                    )
                }
            }
        }
    }
}
