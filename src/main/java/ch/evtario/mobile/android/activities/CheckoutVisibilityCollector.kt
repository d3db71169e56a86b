/*
 * Forwards each emitted Boolean to the activity, which sets and animates the checkout view's
 * visibility.
 */
package ch.evtario.mobile.android.activities

import kotlinx.coroutines.flow.FlowCollector

class CheckoutVisibilityCollector(private val activity: MainActivity) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        activity.setAndAnimateCheckoutViewVisibility(value)
    }
}
