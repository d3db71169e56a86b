/*
 * Resolves a jumbo card's "id" attribute to a product through the catalog API, then emits a
 * navigation event carrying that product's id.
 */
package ch.evtario.mobile.android.ui.discovery

import ch.evtario.mobile.android.api.JumboCard

internal suspend fun DiscoveryFragment.handleBannerWithProduct(jumboCard: JumboCard) {

    val id = jumboCard.attributes?.get("id") ?: ""
    val productId = viewModel.catalogApi.getProductByNameAsync(id).await().id

    // MainActivity opens the product's details for this action.
    mainViewModel().navigationEvents.emit("open_product_details" to productId)

}
