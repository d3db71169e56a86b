/*
 * Orders Order objects by delivery time with Kotlin's compareValues, so a null order or a null
 * delivery time sorts before any set time.
 */
package ch.evtario.mobile.android.fragments;

import ch.evtario.mobile.android.api.Order;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class OrderDeliveryTimeComparator<T> implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        return ComparisonsKt.compareValues(
                ((Order) o1) != null ? ((Order) o1).getDeliveryTime() : null,
                ((Order) o2) != null ? ((Order) o2).getDeliveryTime() : null
        );
    }
}
