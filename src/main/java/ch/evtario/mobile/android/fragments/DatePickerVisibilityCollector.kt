/*
 * Shows the date picker list and its confirm view on every emitted Boolean, true or false, then
 * has the fragment refresh its delivery time data.
 */
package ch.evtario.mobile.android.fragments

import kotlinx.coroutines.flow.FlowCollector
import ahoy.setVisibleOrInvisible

class DatePickerVisibilityCollector(
    private val fragment: DeliveryTimeFragment
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.binding.datePickerRecyclerView
            .setVisibleOrInvisible(true)
        fragment.binding.datePickerConfirmView
            .setVisibleOrInvisible(true)
        fragment.setDeliveryTimeFragmentData()
    }
}
