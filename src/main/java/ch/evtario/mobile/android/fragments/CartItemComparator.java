/*
 * Orders cart list items by taxon name; Kotlin's compareValues puts a null name before any
 * non-null name and otherwise uses the names' natural order.
 */
package ch.evtario.mobile.android.fragments;

import ch.evtario.mobile.android.logic.cart.ProductCartListModel;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class CartItemComparator<T> implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        return ComparisonsKt.compareValues(((ProductCartListModel) o1).getTaxonName(), ((ProductCartListModel) o2).getTaxonName());
    }
}
