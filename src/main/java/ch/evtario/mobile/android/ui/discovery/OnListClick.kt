/*
 * Opens the catalog for a tapped list taxon, using the helper's list selection and no
 * certificates.
 */
package ch.evtario.mobile.android.ui.discovery

import ch.evtario.mobile.android.api.Taxon

private suspend fun DiscoveryFragment.onListClick(taxon: Taxon) {
    val openCatalog = taxonHelper.resolveListSelection(taxon)
    openCatalog(openCatalog, taxon, null)
}
