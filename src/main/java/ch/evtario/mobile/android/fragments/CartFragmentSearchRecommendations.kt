/*
 * Searches for products in a taxon through the cart view model and keeps only those from suppliers
 * other than supplierId. If any remain, it stores them as suggestions for productId in the
 * fragment and in the adapter.
 */
package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.api.Product

suspend fun CartFragment.searchRecommendations(
    taxonId: Long,
    exclude: String,
    productId: Long,
    supplierId: Long
) {
    val productFindResult = cartViewModel.searchProducts(taxonId, exclude)
    if (productFindResult.products.isNotEmpty()) {
        // only recommend products from other suppliers
        val products = mutableListOf<Product>()
        for (product in productFindResult.products) {
            // A product without a supplier gives a null id, which never equals supplierId, so that
            // product is kept.
            if (product.supplier?.id != supplierId) {
                products += product
            }
        }
        if (products.isNotEmpty()) {
            recommendedProductIds += Pair(productId, products)
            // The whole recommendedProductIds collection is passed here, not only the pair added
            // above.
            cartProductsAdapter.suggestionsByProduct.addAll(recommendedProductIds)
        }
    }
}
