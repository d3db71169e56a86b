/*
 * Handles a tap on a product in the search results. If the cart repository says the product needs
 * an age-18 confirmation, the tap goes to the adapter's age dialog opener with a
 * ProductSelectedAction. Otherwise the product is added to the cart at once.
 */
package ch.evtario.mobile.android.ui.search

import android.view.View

import ch.evtario.mobile.android.api.Product

internal class ProductClickListener(
    private val adapter: SearchProductsAdapter,
    private val product: Product,
    private val holder: SearchProductsAdapter.SearchProductViewHolder
) : View.OnClickListener {
    override fun onClick(view: View) {
        val viewModel = adapter.viewModel
        if (viewModel.cartRepository.requiresAge18Confirmation(product)) {
            adapter.dialogAboutAgeOpener(ProductSelectedAction(adapter, product, holder))
        } else {
            // Progress is shown before the cart add starts.
            adapter.showProgress(true)
            viewModel.cartRepository.addProduct(product)
            adapter.tracker.trackAddToCart("Search")
            // Refreshes this row's quantity display from the product id after the add.
            holder.setProductQuantity(product.id)
        }
    }
}
