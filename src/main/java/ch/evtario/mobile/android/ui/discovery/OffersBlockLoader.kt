/*
 * Loads up to 24 products of taxon 1199 into the horizontal list on the home screen, then shows
 * the panel, the list and the button. The products request is awaited before any view is touched.
 * The button gets a TaxonClickListener built from the taxon and its recommendations category.
 */
package ch.evtario.mobile.android.ui.discovery

import androidx.recyclerview.widget.LinearLayoutManager
import ch.evtario.mobile.android.api.Product
import ch.evtario.mobile.android.ui.catalog.catalog_products.CatalogProductsViewModel
import app.binding.HomeScreenBinding
import ahoy.show

internal suspend fun DiscoveryFragment.loadOffersBlock()
{
    val saleTaxon = taxonUtils().findTaxonById(1199)
    // Null when the taxon is not found, and then the listener gets null for both values.
    val recommendationsCategory = saleTaxon?.let {
        taxonUtils().getRecommendationsCategory(it)
    }
    val catalogProductsViewModel = catalogProductsFragmentModel
    val result = catalogProductsViewModel.catalogRepository.catalogApi
        .getProductsByTaxonAsync(
            qty = 24,
            taxonId = 1199,
            hubId = catalogProductsViewModel.currentHubId,
            locale = catalogProductsViewModel.catalogRepository.getCurrentLanguageCode()
        ).await()

    val products = mutableListOf<Product>()
    // Products that can't be added to the cart are dropped, so the list may hold fewer than 24.
    result.products.forEach { if (it.availableToAddToCart) products.add(it) }

    val binding = binding as HomeScreenBinding
    binding.secondList.layoutManager =
        LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
    binding.secondList.adapter = DiscoveryProductsAdapter(
        ageDialogOpener,
        addToCartAnimator,
        parentFragmentManager,
        products,
        catalogProductsViewModel
    )
    binding.panel.show()
    binding.secondList.show()
    binding.button.show()
    binding.button.setOnClickListener(
        TaxonClickListener(this, recommendationsCategory, saleTaxon)
    )
}
