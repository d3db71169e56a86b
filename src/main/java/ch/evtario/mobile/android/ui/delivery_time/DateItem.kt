/*
 * Holds one day's delivery slots together with that day's label.
 */
package ch.evtario.mobile.android.ui.delivery_time

import ch.evtario.mobile.android.api.DeliverySlot
import ch.evtario.mobile.android.logic.api.DateTime

data class DateItem (
    val todayDate: DateTime?,
    val dayName: String,
    val variants: List<DeliverySlot>
)
