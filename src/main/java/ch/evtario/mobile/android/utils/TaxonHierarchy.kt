package ch.evtario.mobile.android.utils

import ch.evtario.mobile.android.api.Taxon
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The catalog's taxons, held in memory once CatalogRepository.getTaxonsFlatten has loaded them:
 * allTaxons is the flat list of every taxon, rootTaxons the top-level ones with their children
 * nested under them.
 */
class TaxonHierarchy {
    /**
     * Copy-on-write, so lookups on the main thread can run while the repository refills the list.
     */
    val allTaxons: MutableList<Taxon> = CopyOnWriteArrayList()

    var rootTaxons: MutableList<Taxon> = mutableListOf()
    val taxons: List<Taxon> get() = rootTaxons

    /** The stored taxon for [taxon], with the path of taxons from its root down to it. */
    fun resolveTaxon(taxon: Taxon): Pair<Taxon, List<Taxon>> {
        val resolved = findTaxonById(taxon.id) ?: taxon
        val path = generateSequence(resolved) { it.parentId?.let(::findTaxonById) }.toList().asReversed()
        return resolved to path
    }

    fun findTaxonById(id: Long): Taxon? = allTaxons.firstOrNull { it.id == id }

    /** The taxon whose id is written in [id], or null when there is none or [id] is no number. */
    fun findTaxon(id: String): Taxon? = id.toLongOrNull()?.let { findTaxonById(it) }

    /** The screen name of [taxon]'s catalog: the name of its chosen subtaxon, or its own. */
    fun screenTitle(taxon: Taxon, chosenTaxonId: Long?): String? =
        (chosenTaxonId?.let(::findTaxonById) ?: taxon).name.takeIf { it.isNotEmpty() }

    /** The catalog to open for [taxon]: the taxon itself, with its subtaxons' products included. */
    fun getRecommendationsCategory(taxon: Taxon): Pair<Taxon, Boolean> = taxon to true
}
