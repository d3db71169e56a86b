/*
 * Fetches taxons from the cart view model, caches them on the fragment, then links the products to
 * them and refreshes the list.
 */
package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.logic.cart.ProductCartListModel

internal suspend fun CartFragment.loadTaxonsForProducts(products: List<ProductCartListModel>) {
    taxons = cartViewModel.getTaxons()
    relateProductsToTaxonsAndUpdateList(products)
}
