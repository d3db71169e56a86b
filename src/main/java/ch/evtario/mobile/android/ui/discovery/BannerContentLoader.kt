/*
 * Opens the catalog from a banner card, passing a taxon-derived pair only when a taxon exists.
 */
package ch.evtario.mobile.android.ui.discovery

import ch.evtario.mobile.android.api.JumboCard
import ch.evtario.mobile.android.api.Taxon

suspend fun DiscoveryFragment.loadBannerContent(taxon: Taxon?, card: JumboCard) {
    openCatalog(taxon?.let { taxonHelper().pairFor(taxon) }, taxon, card.certificates)
}
