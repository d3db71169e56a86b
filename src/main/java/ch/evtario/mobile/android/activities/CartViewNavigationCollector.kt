package ch.evtario.mobile.android.activities

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector class for handling navigation with state for the cart view.
 *
 * @param activity The main activity context.
 */
class CartViewNavigationCollector(private val activity: MainActivity) :
    FlowCollector<Pair<NavDestination, Any?>> {

    override suspend fun emit(navigationWithState: Pair<NavDestination, Any?>) {
        // The state may be null. The pair is passed on unchanged for the activity to handle.
        activity.navigateWithCartView(navigationWithState)
    }
}
