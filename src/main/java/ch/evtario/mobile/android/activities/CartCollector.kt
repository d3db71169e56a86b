/*
 * For each emitted cart, stores it on the activity, checks address and hub consistency, then sets
 * the progress bar to the total price. Any exception is logged and swallowed, so collection
 * continues, but the steps after the failing one are skipped.
 */
package ch.evtario.mobile.android.activities

import android.util.Log
import ch.evtario.mobile.android.api.LocalCart
import kotlinx.coroutines.flow.FlowCollector

class CartCollector(
    private val activity: MainActivity
) : FlowCollector<LocalCart> {

    override suspend fun emit(value: LocalCart) {

        try {
            activity.localCart = value
            activity.checkAddressAndHubConsistency(value)
            activity.setProgressBar(value.totalPrice.toFloat())

        } catch (e: Exception) {
            Log.i("Log", e.message.toString())
        }
    }

}
