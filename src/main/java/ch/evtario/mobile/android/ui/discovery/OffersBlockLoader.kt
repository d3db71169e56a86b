package ch.evtario.mobile.android.ui.discovery

import androidx.recyclerview.widget.LinearLayoutManager
import ch.evtario.mobile.android.api.Product
import ch.evtario.mobile.android.ui.catalog.catalog_products.CatalogProductsViewModel
import app.binding.HomeScreenBinding
import ahoy.show

private suspend fun DiscoveryFragment.loadOffersBlock()
{
    // The same taxon id 1199 drives both the lookup and the product query, so keep the two in
    // step.
    val saleTaxon = taxonManager.findById(1199)
    // A missing taxon leaves both the category and the click listener's taxon null.
    val recommendationsCategory = saleTaxon?.let {
        taxonManager.getRecommendationsCategory(it)
    }
    val catalogProductsViewModel = sharedViewModel.value as CatalogProductsViewModel
    // Only one page of at most 24 products is fetched.
    val result = catalogProductsViewModel.catalogRepository.catalogApi
        .getProductsByTaxonAsyncWithDefaults(
            perPage = 24,
            searchQuery = "",
            taxonId = 1199,
            currentHubId = catalogProductsViewModel.currentHubId,
            languageCode = catalogProductsViewModel.catalogRepository.currentLanguageCode
        ).await()

    val products = mutableListOf<Product>()
    // Products that cannot be added to the cart are dropped, so the row may show fewer than 24
    // items or none.
    result.products.forEach { if (it.availableToAddToCart) products.add(it) }

    val binding = binding as HomeScreenBinding
    binding.discoveryOffersRecycler.layoutManager =
        LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
    binding.discoveryOffersRecycler.adapter = DiscoveryProductsAdapter(
        ageDialogOpener,
        onAddToCartClick,
        parentFragmentManager,
        products,
        catalogProductsViewModel
    )
    // The block is shown even when the product list is empty.
    show(binding.discoveryOffersLayout)
    show(binding.discoveryOffersRecycler)
    show(binding.discoveryOffersMoreButton)
    binding.discoveryOffersMoreButton.setOnClickListener(
        TaxonClickListener(this, recommendationsCategory, saleTaxon)
    )
}
