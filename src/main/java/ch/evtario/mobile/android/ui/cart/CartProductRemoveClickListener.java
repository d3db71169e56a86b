/*
 * Opens the details of one cart product when its row is clicked, by passing the product id to the
 * adapter's openProductDetails callback. When the row's unavailable label is visible, the click
 * does nothing, so unavailable products cannot be opened from here.
 */
package ch.evtario.mobile.android.ui.cart;

import android.view.View;

import ch.evtario.mobile.android.api.LocalCartProduct;

import ahoy.ViewUtils;

public final class CartProductRemoveClickListener implements View.OnClickListener {
  public CartProductRemoveClickListener(CartProductsAdapter.CartProductViewHolder holder, CartProductsAdapter adapter, LocalCartProduct product) {
    this.holder= holder;
    this.adapter= adapter;
    this.product= product;
  }

  public final CartProductsAdapter.CartProductViewHolder holder;
  public final CartProductsAdapter adapter;
  public final LocalCartProduct product;

  @Override
  public final void onClick(View view) {
    if (!ViewUtils.INSTANCE.isVisible(holder.getUnavailableLabel())) {
      adapter.getOpenProductDetails().invoke(product.getId());
    }
  }

}
