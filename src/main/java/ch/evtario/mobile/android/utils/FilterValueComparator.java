/*
 * Sorts FilterValue items by name. A null item counts as a null name, and compareValues places
 * null names first. Other names are compared with String.compareTo, which is case-sensitive, so
 * "B" comes before "a".
 */
package ch.evtario.mobile.android.utils;

import ch.evtario.mobile.android.api.FilterValue;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class FilterValueComparator<T> implements Comparator<T> {

  @Override
  public final int compare(T first, T second) {
    FilterValue value = (FilterValue)first;
    String name;
    if (value != null) {
      name = value.getName();
    } else {
      name = null;
    }
    FilterValue otherValue = (FilterValue)second;
    String otherName;
    if (otherValue != null) {
      otherName = otherValue.getName();
    } else {
      otherName = null;
    }
    return ComparisonsKt.compareValues(name, otherName);
  }
}
