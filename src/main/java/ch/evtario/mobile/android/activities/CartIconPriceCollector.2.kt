package ch.evtario.mobile.android.activities

import ch.evtario.mobile.android.R
import com.google.android.material.navigation.d_2
import kotlinx.coroutines.flow.FlowCollector
import ahoy.setVisibleOrGone

/**
 * Collector class for handling cart icon price updates.
 *
 * @param activity The main activity associated with the collector.
 */
class CartIconPriceCollector(private val activity: MainActivity) :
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
            activity.viewBinding.cartProgressBar.setVisibleOrGone(enabled)
            activity.updateBottomNavCartIcon(price)
        } else {
            val navBarView = activity.bottomNavigation
            // Remove the cart badge from the bottom navigation
            if (navBarView != null) {
                d_2.g(R.id.cart)
                // The drawable is read first so that the map entry is removed only if one existed.
                val badgeDrawable = navBarView.b.r.get(R.id.cart)
                d_2.g(R.id.cart)
                val itemView = navBarView.b.f?.find { it.id == R.id.cart }
                if (itemView != null && itemView.D != null) {
                    itemView.m?.let { itemViewAnchor ->
                        itemView.clipChildren = true
                        itemView.clipToPadding = true
                        // If m still holds a view, its foreground is cleared. Otherwise the badge
                        // is removed from the anchor's overlay.
                        itemView.D?.let { itemViewBadge ->
                            if (itemViewBadge.m?.get() != null) {
                                itemViewBadge.m?.get()?.foreground = null
                            } else {
                                itemViewAnchor.overlay.remove(itemViewBadge)
                            }
                        }
                    }
                    itemView.D = null
                }
                // The map entry is removed only when a drawable was found for the cart id.
                if (badgeDrawable != null) {
                    navBarView.b.r.remove(R.id.cart)
                }
            }
            // This branch only runs with enabled false, so this hides the progress bar after the
            // badge is gone.
            activity.viewBinding.cartProgressBar.setVisibleOrGone(enabled)
        }
    }
}
