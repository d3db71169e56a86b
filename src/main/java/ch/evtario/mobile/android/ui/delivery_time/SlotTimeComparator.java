/*
 * Sorts DateItem entries by todayDate, after passing each date through DateUtils.atNoon. A null
 * todayDate becomes null, and compareValues places it first.
 */
package ch.evtario.mobile.android.ui.delivery_time;

import ch.evtario.mobile.android.logic.api.DateTime;

import java.util.Comparator;

import ahoy.DateUtils;
import kotlin.comparisons.ComparisonsKt;

public final class SlotTimeComparator<T> implements Comparator<T> {

  @Override
  public final int compare(T first, T second) {
    // Both elements must be non-null DateItem instances, because they are cast and then read
    // without a null check.
    DateItem item = (DateItem)first;
    DateItem otherItem = (DateItem)second;
    DateTime time;
    if (item.getTodayDate() != null) {
      time = DateUtils.INSTANCE.atNoon(item.getTodayDate());
    } else {
      time = null;
    }
    DateTime otherTime;
    if (otherItem.getTodayDate() != null) {
      otherTime = DateUtils.INSTANCE.atNoon(otherItem.getTodayDate());
    } else {
      otherTime = null;
    }
    return ComparisonsKt.compareValues(time, otherTime);
  }
}
