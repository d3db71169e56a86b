package ch.evtario.mobile.android.activities

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector class for handling the selected bottom navigation icon.
 *
 * @param activity The main activity context.
 */
class BottomNavIconCollector(private val activity: MainActivity) :
    FlowCollector<String> {

    override suspend fun emit(selectedIcon: String) {
        // Each emitted name is forwarded as is. No lookup or validation happens here.
        activity.setBottomNavIconSelected(selectedIcon)
    }
}
