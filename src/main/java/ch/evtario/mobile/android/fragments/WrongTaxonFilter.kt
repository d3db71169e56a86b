/*
 * True for taxon_ids filter values whose parent id differs from the given taxon's id; other search
 * params never match.
 */
package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.api.FilterValue
import ch.evtario.mobile.android.api.Taxon

private class WrongTaxonFilter(private val taxon: Taxon?) : (FilterValue?) -> Boolean {
    override fun invoke(value: FilterValue?): Boolean {
        return value?.parentId != taxon?.id
                && value?.searchParam == "taxon_ids"
    }
}
