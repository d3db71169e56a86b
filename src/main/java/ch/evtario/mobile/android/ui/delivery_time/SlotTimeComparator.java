package ch.evtario.mobile.android.ui.delivery_time;

import ch.evtario.mobile.android.logic.api.DateTime;

import java.util.Comparator;

import ahoy.DateUtils;
import xh.ComparisonsKt;

public final class SlotTimeComparator<T> implements Comparator<T> {

  @Override
  public final int compare(T first, T second) {
    // Items must be non-null; only a null todayDate is tolerated, and it gives a null key. Both
    // keys pass through atNoon the same way.
    DateItem item = (DateItem)first;
    DateItem otherItem = (DateItem)second;
    DateTime time;
    if (item.todayDate != null) {
      time = DateUtils.atNoon(item.todayDate);
    } else {
      time = null;
    }
    DateTime otherTime;
    if (otherItem.todayDate != null) {
      otherTime = DateUtils.atNoon(otherItem.todayDate);
    } else {
      otherTime = null;
    }
    return ComparisonsKt.compareValues(time, otherTime);
  }
}
