/*
 * Reacts to each loading flag from a flow: true shows placeholder dates and signals loading, false
 * starts checkout and sets delivery slots.
 */
package ch.evtario.mobile.android.fragments

import kotlinx.coroutines.flow.FlowCollector

class DeliveryTimeLoadingCollector(private val fragment: DeliveryTimeFragment) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            fragment.showPlaceholderDates()
            fragment.loadingCallback(true)
        } else {
            fragment.startCheckoutAndSetDeliverySlots()
        }
    }
}
