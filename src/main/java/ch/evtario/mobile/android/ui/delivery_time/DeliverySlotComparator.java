/*
 * Sorts DeliverySlot items by delivery time, after passing each time through DateUtils.atNoon. A
 * null slot and a slot with no delivery time both become null, which compareValues places before
 * any time.
 */
package ch.evtario.mobile.android.ui.delivery_time;

import ch.evtario.mobile.android.api.DeliverySlot;
import ch.evtario.mobile.android.logic.api.DateTime;

import java.util.Comparator;

import ahoy.DateUtils;
import kotlin.comparisons.ComparisonsKt;

public final class DeliverySlotComparator<T> implements Comparator<T> {

  @Override
  public final int compare(T first, T second) {
    DeliverySlot slot= (DeliverySlot)first;
    DateTime otherTime = null;
    DateTime deliveryTime;
    DateTime time;
    if (slot != null && (deliveryTime = slot.getDeliveryTime()) != null) {
      time = DateUtils.INSTANCE.atNoon(deliveryTime);
    } else {
      time = null;
    }
    DeliverySlot otherSlot = (DeliverySlot)second;
    if (otherSlot != null) {
      DateTime otherDeliveryTime = otherSlot.getDeliveryTime();
      if (otherDeliveryTime != null) {
        otherTime = DateUtils.INSTANCE.atNoon(otherDeliveryTime);
      }
    }
    // Two nulls compare as equal (0). When neither is null, the DateTime values decide through
    // their own compareTo.
    return ComparisonsKt.compareValues(time, otherTime);
  }
}
