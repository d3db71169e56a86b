/*
 * Opens the catalog filtered to one supplier: it wraps the supplier in a product source and
 * catalog state and emits them as a navigation event.
 */
package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.api.Supplier
import ch.evtario.mobile.android.ui.catalog.CatalogState
import ch.evtario.mobile.android.ui.catalog.catalog_products.CatalogProductSource
import ch.evtario.mobile.android.ui.catalog.catalog_products.ProductsSourceWithData

suspend fun ProducerDetailsFragment.openCatalogBySupplier(supplier: Supplier) {
    val productSource = ProductsSourceWithData(
        CatalogProductSource.SUPPLIER,
        supplier = supplier
    )

    val catalogState = CatalogState(productSource)

    // Suspends until the event is accepted by the navigation flow.
    fragmentViewModel().navigationEvents.emit(
        Pair("open_catalog_by_source", catalogState)
    )
}
