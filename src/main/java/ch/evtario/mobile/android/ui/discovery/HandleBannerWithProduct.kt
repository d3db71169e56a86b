package ch.evtario.mobile.android.ui.discovery

import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.JumboCard
import ch.evtario.mobile.android.fragments.ProductDetailsFragment

/**
 * The product is looked up by its name attribute before the details screen can be opened by id.
 */
private suspend fun DiscoveryFragment.handleBannerWithProduct(jumboCard: JumboCard) {

    val id = jumboCard.attributes?.get("id") ?: ""
    val productId = viewModel.catalogApi.getProductByNameAsync(id).await().id

    // Replacing main_content and adding to the back stack lets Back return to discovery.
    childFragmentManager.beginTransaction()
        .replace(R.id.main_content, ProductDetailsFragment.newInstance(productId, ""), null)
        .addToBackStack("").commit()

}
