/*
 * Forwards each emitted string unchanged to the activity's bottom-navigation cart icon.
 */
package ch.evtario.mobile.android.activities

import kotlinx.coroutines.flow.FlowCollector

class CartIconPriceCollector(
    private val activity: MainActivity
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        activity.updateBottomNavCartIcon(value)
    }

}
