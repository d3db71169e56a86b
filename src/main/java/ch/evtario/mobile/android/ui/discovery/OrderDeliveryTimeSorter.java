/*
 * Sorts orders by delivery time through compareValues. A null order, or a null time, comes before
 * any present time, and two nulls compare as equal.
 */
package ch.evtario.mobile.android.ui.discovery;

import ch.evtario.mobile.android.api.Order;
import ch.evtario.mobile.android.logic.api.DateTime;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class OrderDeliveryTimeSorter<T> implements Comparator<T> {

  @Override
  public final int compare(T first, T second) {
    // Passing anything other than an Order or null throws ClassCastException at this cast.
    Order order = (Order)first;
    DateTime time;
    if (order != null) {
      time = order.getDeliveryTime();
    } else {
      time = null;
    }
    Order otherOrder = (Order)second;
    DateTime otherTime;
    if (otherOrder != null) {
      otherTime = otherOrder.getDeliveryTime();
    } else {
      otherTime = null;
    }
    return ComparisonsKt.compareValues(time, otherTime);
  }
}
