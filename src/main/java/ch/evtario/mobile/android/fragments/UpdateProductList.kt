/*
 * Gives the adapter a fresh mutable copy of cartItems and redraws it fully. It then sets the
 * visibility of the summary, product list and bottom frame from whether cartItems is empty.
 */
package ch.evtario.mobile.android.fragments

import ahoy.ViewUtils

fun CartFragment.updateProductList2() {
    cartProductsAdapter.items = (cartItems).toMutableList()
    cartProductsAdapter.notifyDataSetChanged()
    ViewUtils.setVisibleOrGone(binding.cartSummary.root, (cartItems).isEmpty())
    ViewUtils.setVisibleOrGone(binding.cartProductList, (cartItems).isEmpty())
    ViewUtils.setVisibleOrGone(binding.cartBottomFrame, (cartItems).isEmpty())
}
