/*
 * Chooses how the catalog fragment starts loading products, then collects the view model's
 * products flow into productsResultCollector. In the family-discounts case it swaps the active
 * filters for the offers and family values before calling resetPagingAndReload.
 */
package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.FilterValue
import ch.evtario.mobile.android.ui.catalog.catalog_products.CatalogProductSource

/**
 * Kotlin's && binds tighter than ||, so the FAMILY_DISCOUNTS source alone is enough to enter the
 * first branch.
 */
private suspend fun CatalogFragment.requestProductsAndSetDataCollector() {
    // Certificates 77 (Evtario family) and 53 (offers) together select the family discounts view
    if (state.source.certificateList?.any { it.id.toInt() == 77 } == true
        && state.source.certificateList?.any { it.id.toInt() == 53 } == true
        || state.source.source == CatalogProductSource.FAMILY_DISCOUNTS
    ) {
        activeFilterValues.clear()

        // An unset locale reads as the empty string and matches no branch, which leaves the banner
        // image unchanged.
        when (preferences().preference(
            "user_selected_locale",
            ""
        ).get()) {
            "FR" -> binding!!.iconImage.setImageResource(R.drawable.banner_ff_fr)
            "EN" -> binding!!.iconImage.setImageResource(R.drawable.banner_ff_en)
            "DE" -> binding!!.iconImage.setImageResource(R.drawable.banner_ff_de)
        }
        activeFilterValues.addAll(
            listOf(
                FilterValue(
                    context?.getString(R.string.common_filter_offers),
                    53
                ),
                FilterValue(
                    contextLazy.value.getString(R.string.evtario_family),
                    77
                ),
            )
        )
        resetPagingAndReload()
    } else {
        // Favorites always load the current page directly, even when filters are active.
        if (activeFilterValues.isEmpty() || state.source.source == CatalogProductSource.FAVORITES) {
            viewModel.loadProducts(
                state,
                page
            )
        } else {
            resetPagingAndReload()
        }
    }

    kotlinx.coroutines.flow.d_2.e(viewModel.productsFlow).collect {
        productsResultCollector(it)
    }
}
