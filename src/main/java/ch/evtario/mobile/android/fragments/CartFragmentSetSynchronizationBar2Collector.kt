package ch.evtario.mobile.android.fragments

import ahoy.ViewUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

/**
 * Applies each cart sync state to the screen; true restores the bars and may relaunch a pending
 * checkout.
 */
class CartFragmentSetSynchronizationBar2Collector(private val fragment: CartFragment): FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {

        when (value) {
            false -> {
                fragment.updateCheckoutButtonStyle()
                fragment.binding.topLayout.alpha = 0.5f // Make the top bar half transparent
                ViewUtils.setVisibleOrGone(fragment.binding.cartBottomLoadingView, false)
            }
            true -> {

                // Holds the collector for 1.5 s, so the next sync state is handled only after this
                // wait.
                delay(1500)

                // Update bottom bar
                fragment.updateBottomBarState()

                // Make the top bar fully opaque
                fragment.binding.topLayout.alpha = 1.0f
                ViewUtils.setVisibleOrGone(fragment.binding.cartBottomLoadingView, true)

                // No sync is needed on the next cart shown
                fragment.preferences().getBoolean("start sync on showing cart", false).set(false)

                // Launch checkout again if it was requested before the login
                if (fragment.preferences().getBoolean("checkout_after_login", false).get()) {
                    // Cleared before the click so one login request relaunches checkout only once.
                    fragment.preferences().getBoolean("checkout_after_login", false).set(false)
                    fragment.binding.cartCheckoutButton.performClick()
                }
            }
        }
    }
}
