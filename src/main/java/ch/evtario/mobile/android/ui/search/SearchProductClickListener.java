/*
 * A click listener for search products; its onClick reads SearchProductsAdapterKt.defaultQuantity
 * into a local.
 */
package ch.evtario.mobile.android.ui.search;

import android.view.View;

public final class SearchProductClickListener implements View.OnClickListener {

  @Override
  public final void onClick(View view) {
    int quantity = SearchProductsAdapterKt.defaultQuantity;
  }
}
