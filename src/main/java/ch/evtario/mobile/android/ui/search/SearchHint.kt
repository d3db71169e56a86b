/*
 * Describes one search hint; every field is optional and defaults to null.
 */
package ch.evtario.mobile.android.ui.search

import ch.evtario.mobile.android.api.Taxon

data class SearchHint(val name: String? = null, val taxon: Taxon? = null, val keyword: String? = null)
