/*
 * Compares two orders by delivery time; compareValues ranks a null order or null time first and
 * otherwise uses natural order.
 */
package ch.evtario.mobile.android.fragments;

import ch.evtario.mobile.android.api.Order;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class OrderDeliveryTimeSortComparator<T> implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object o1, Object o2) {
        return ComparisonsKt.compareValues(((Order) o1) != null ? ((Order) o1).getDeliveryTime() : null, ((Order) o2) != null ? ((Order) o2).getDeliveryTime() : null);
    }
}
