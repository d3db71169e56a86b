/*
 * Sorts orders by delivery time, ascending, with null orders and null delivery times placed ahead
 * of set times.
 */
package ch.evtario.mobile.android.fragments;

import ch.evtario.mobile.android.api.Order;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class OrderDeliveryTimeSorter<T> implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        return ComparisonsKt.compareValues(
                ((Order) o1) != null ? ((Order)o1).getDeliveryTime() : null,
                ((Order) o2) != null ? ((Order)o2).getDeliveryTime() : null
        );
    }
}
