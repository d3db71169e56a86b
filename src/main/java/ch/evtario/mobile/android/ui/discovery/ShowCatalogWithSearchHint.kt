/*
 * Builds a catalog state whose products come from a search hint and a certificate list, then emits
 * it as an open-catalog navigation event through the main activity view model.
 */
package ch.evtario.mobile.android.ui.discovery

import ch.evtario.mobile.android.api.Certificate
import ch.evtario.mobile.android.ui.catalog.CatalogState
import ch.evtario.mobile.android.ui.catalog.catalog_products.CatalogProductSource
import ch.evtario.mobile.android.ui.catalog.catalog_products.ProductsSourceWithData

/**
 * Requests opening the catalog with the products for the given search hint and certificates.
 */
internal suspend fun DiscoveryFragment.runShowCatalogWithSearchHint(
    searchHint: String,
    certificates: List<Certificate>
) {
    // Only the source, search hint and certificate list are set here; every other CatalogState
    // field keeps its default.
    val catalogState = CatalogState(
        source = ProductsSourceWithData(
            source = CatalogProductSource.SEARCH_HINT,
            searchHint = searchHint,
            certificateList = certificates
        )
    )
    mainActivityViewModel().navigationEvents.emit(Pair("open_catalog_by_source", catalogState))
}
