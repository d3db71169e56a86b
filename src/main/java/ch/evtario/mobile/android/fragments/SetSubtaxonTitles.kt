/*
 * Sets up or refreshes the subtaxon header row. On creation it fills taxonList with the source
 * taxon and its children and binds a header adapter over a snapshot of that list. Later calls only
 * update the selection.
 */
package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.utils.CenterLayoutManager
import ch.evtario.mobile.android.utils.SubtaxonHeadersAdapter
import ahoy.ViewUtils

private suspend fun CatalogFragment.setSubtaxonTitles(onCreate: Boolean) {
    if (onCreate) {
        taxonList.add(state.source.taxon)
        taxonList.addAll(state.source.taxon?.taxons ?: listOf())

        // With no chosen id the taxon's own id is preselected, falling back to 0 when the taxon is
        // null.
        taxonBreadcrumb = SubtaxonHeadersAdapter(
            chosenTaxonId = state.source.chosenTaxonId ?: state.source.taxon?.id ?: 0,
            taxonList = taxonList.toList(),
            headerClickListener = onTaxonSelected
        )
        binding!!.subtaxonsTitlesRecycler.run {
            layoutManager = CenterLayoutManager(requireContext())
            adapter = taxonBreadcrumb
        }

        if (state.source.taxon?.id != state.source.chosenTaxonId) {
            updateTaxonSelection()
        }
    } else {
        updateTaxonSelection()
    }

    if (taxonList.none { it != null }) {
        ViewUtils.setVisibleOrGone(binding!!.subtaxonsTitlesRecycler, true)
    }

}
