package ch.evtario.mobile.android.activities

import ch.evtario.mobile.android.R
import kotlinx.coroutines.flow.FlowCollector
import ahoy.setVisibleOrGone

/**
 * Collector class for handling cart icon price updates.
 *
 * @param activity The main activity associated with the collector.
 */
class CartIconPriceBadgeCollector(private val activity: MainActivity) :
    FlowCollector<Pair<String, Boolean>> {

    /**
     * The first value is the price text. The second decides whether the badge is shown or torn
     * down.
     */
    override suspend fun emit(value: Pair<String, Boolean>) {
        val price = value.first
        val enabled = value.second

        // When enabled, the progress bar shows and the icon is updated with the price.
        if (enabled) {
            activity.viewBinding.cartProgressBar.setVisibleOrGone(!enabled)
            activity.updateBottomNavCartIcon(price)
        } else {
            val navBarView = activity.bottomNavigation
            // Remove the cart badge from the bottom navigation
            if (navBarView != null) {
                // removeBadge takes the badge off the cart item and drops it only when one exists.
                if (navBarView.getBadge(R.id.cart) != null) {
                    navBarView.removeBadge(R.id.cart)
                }
            }
            // This branch only runs with enabled false, so this hides the progress bar after the
            // badge is gone (setVisibleOrGone takes whether the view is gone).
            activity.viewBinding.cartProgressBar.setVisibleOrGone(!enabled)
        }
    }
}
