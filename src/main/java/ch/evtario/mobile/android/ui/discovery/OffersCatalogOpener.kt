/*
 * Opens the catalog with the given category and offers taxon, passing null as the third argument.
 */
package ch.evtario.mobile.android.ui.discovery

import ch.evtario.mobile.android.api.Taxon

suspend fun DiscoveryFragment.openOffersCatalog(
    recommendationsCategory: Pair<Taxon, Boolean>?,
    offersTaxon: Taxon?
) {
    openCatalog(recommendationsCategory, offersTaxon, null)
}
