/*
 * Extension functions that prune and prepare a list of catalog filters, each identified by its
 * searchParam. Most of them return a new list. propagateFilterNames and
 * removeCategoryFiltersIfNeeded change the filters in place instead. removeCategoryFiltersIfNeeded
 * only matches values that already carry their filter's searchParam, so it depends on
 * propagateFilterNames having run first.
 */
package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.api.Filter
import ch.evtario.mobile.android.api.FilterValue
import ch.evtario.mobile.android.api.Taxon
import ch.evtario.mobile.android.ui.catalog.catalog_products.CatalogProductSource
import ch.evtario.mobile.android.ui.catalog.catalog_products.ProductsSourceWithData

val TAXON_FILTER_KEYS = listOf(
    "taxon_657_ids",
    "taxon_658_ids",
    "taxon_1004_ids",
    "taxon_682_ids",
    "taxon_659_ids"
)


fun List<Filter>.propagateFilterNames() {
    forEach { filter -> filter.values?.forEach { it?.searchParam = filter.searchParam } }
}


fun List<Filter>.removeCategoryFiltersIfNeeded(
    values: ArrayList<FilterValue>
) {
    val filters = this
    // When no selected value has the taxon_ids param, nothing is pruned. Otherwise, values in
    // taxon_ids filters that were not selected are removed, so a selection of [A] turns [A, B]
    // into [A].
    if (values.none { value -> value.searchParam == "taxon_ids" }) {
        return
    }
    filters.filter { it.searchParam == "taxon_ids" }.forEach { filter ->
        (filter.values as? MutableList)?.removeAll { filtersItem: FilterValue ->
            filtersItem.searchParam == "taxon_ids" && filtersItem !in values
        }
    }
}


/**
 * Only filters whose value list is empty are dropped; a filter with a null list is kept.
 */
fun List<Filter>.excludeEmptyFilters() = filter { !(it.values?.isEmpty() == true) }


fun List<Filter>.withoutTaxon1128Filter() = filter { it.searchParam != "taxon_1128_ids" }


fun List<Filter>.removeSupplierFilterIfNeeded(data: ProductsSourceWithData): List<Filter> {
    return if (data.source == CatalogProductSource.SUPPLIER) {
        this.filter { it.searchParam != "supplier_id" }
    } else {
        this
    }
}


// The taxon filters are kept for these taxa and their direct children
fun List<Filter>.removeExcludedTaxonFilters(taxon: Taxon?): List<Filter> {
    // && binds tighter than ||, and the isEmpty test is always false, so the condition reduces to
    // the taxon's id or parentId being 467, 424 or 1695. If the taxon is null, the filters are
    // removed.
    return if (
        listOf(467L, 424L, 1695L).isEmpty().not() &&
        listOf(467L, 424L, 1695L).contains(taxon?.id) ||
        listOf(467L, 424L, 1695L).contains(taxon?.parentId)
    ) {
        this
    } else {
        filter { it.searchParam !in TAXON_FILTER_KEYS }
    }
}
