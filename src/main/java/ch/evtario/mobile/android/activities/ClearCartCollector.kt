/*
 * Opens the activity's cart view when a pair of flags arrives.
 */
package ch.evtario.mobile.android.activities

import kotlinx.coroutines.flow.FlowCollector

class ClearCartCollector(private val activity: MainActivity) :
    FlowCollector<Pair<Boolean, Boolean>> {

    override suspend fun emit(value: Pair<Boolean, Boolean>) {
        val clearCart = value.second

        // Both flags must be true; otherwise nothing happens.
        if (clearCart && value.first) {
            activity.showCartView()
        }
    }
}
