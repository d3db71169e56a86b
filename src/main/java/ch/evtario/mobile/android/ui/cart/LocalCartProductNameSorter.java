/*
 * Sorts LocalCartProduct items by name. A missing item counts as a null name, and compareValues
 * ranks null names ahead of every other name, so nulls come first.
 */
package ch.evtario.mobile.android.ui.cart;

import ch.evtario.mobile.android.api.BaseResultWithIdAndName;
import ch.evtario.mobile.android.api.LocalCartProduct;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class LocalCartProductNameSorter<T> implements Comparator<T> {

  @Override
  public final int compare(T first, T second) {
    // Only LocalCartProduct or null may be passed; any other element fails this cast with
    // ClassCastException.
    BaseResultWithIdAndName product = (LocalCartProduct)first;
    String name;
    if (product != null) {
      name = product.getName();
    } else {
      name = null;
    }
    LocalCartProduct otherProduct = (LocalCartProduct)second;
    String otherName;
    if (otherProduct != null) {
      otherName = otherProduct.getName();
    } else {
      otherName = null;
    }
    return ComparisonsKt.compareValues(name, otherName);
  }
}
