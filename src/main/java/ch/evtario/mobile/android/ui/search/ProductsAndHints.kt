/*
 * Bundles one search keyword with the products and hints found for it.
 */
package ch.evtario.mobile.android.ui.search

import ch.evtario.mobile.android.api.Product

data class ProductsAndHints(
    val keyword: String,
    val products: List<Product>,
    val hints: List<SearchHint>
)
