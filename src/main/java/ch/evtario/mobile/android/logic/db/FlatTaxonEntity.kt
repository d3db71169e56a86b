package ch.evtario.mobile.android.logic.db

/**
 * A row of the flat_taxons table; parentId is the parent_id column.
 */
class FlatTaxonEntity(
    val id: Long,
    val name: String,
    val depth: Long,
    val parentId: Long
)
