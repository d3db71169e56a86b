/*
 * When invoked, shows the adapter's progress indicator, adds the product to the cart repository,
 * records a "Search" screen view, then resubscribes the holder to that product's cart quantity.
 */
package ch.evtario.mobile.android.ui.search

import ch.evtario.mobile.android.api.Product

internal class ProductSelectedAction(
        private val adapter: SearchProductsAdapter,
        private val product: Product,
        private val holder: SearchProductsAdapter.SearchProductViewHolder
) : () -> Unit {
    override fun invoke() {
        adapter.showProgress(true)
        adapter.viewModel.cartRepository.addProduct(product)

        adapter.tracker.trackScreen("Search")
        holder.setProductQuantity(product.id)
    }
}
