/*
 * Empties both the full and root taxon lists held by the catalog's taxonManager.
 */
package ch.evtario.mobile.android.activities

fun MainActivityViewModel.clearTaxonOnLanguageChange() {
    val taxonHierarchy = catalogRepository.taxonManager
    taxonHierarchy.allTaxons.clear()
    taxonHierarchy.rootTaxons.clear()
}
