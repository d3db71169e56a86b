/*
 * Opens the catalog from a banner card with the helper's banner selection, the card's taxon as
 * parent and the card's certificates.
 */
package ch.evtario.mobile.android.ui.discovery

import ch.evtario.mobile.android.api.JumboCard
import ch.evtario.mobile.android.api.Taxon

private suspend fun DiscoveryFragment.handleBannerWithTaxon(
    cardTaxon: Taxon?,
    jumboCard: JumboCard
) {
    // A null taxon skips the helper, so both taxon arguments are null.
    val openCatalog = cardTaxon?.let {
        taxonHelper.resolveBannerSelection(taxon = it)
    }

    openCatalog(
        taxonForSelection = openCatalog,
        parentTaxon = cardTaxon,
        jumboCardCertificates = jumboCard.certificates
    )
}
