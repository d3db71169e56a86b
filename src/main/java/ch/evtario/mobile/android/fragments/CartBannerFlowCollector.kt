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
            // Binding touches views, so the checks and the bind run on the main dispatcher.
            withContext(Dispatchers.Main + AppScope) {
                val hasEvtarioPass = entityStore.getBoolean("has_active_subscription", false).get()
                val firebaseParameters = firebaseParametersManager.bannerParameters
                val farmypassFreeAvailable = entityStore.getBoolean("farmypass_free_3_months_available", false).get()
                // The banner binds only if the view exists, both flags are true (null counts as
                // false) and there is no active subscription. Otherwise it is left as it was.
                if (isViewAvailable && firebaseParameters != null && firebaseParameters.isEvtarioPass == true && firebaseParameters.isVisible == true && !hasEvtarioPass) {
                    binding.contentBinding.farmypassBanner.bind(
                            userViewModel.addresses.selectedAddress,
                            firebaseParameters,
                            onBannerButtonClick,
                            farmypassFreeAvailable
                    )
                }
            }
        }
    }
}
