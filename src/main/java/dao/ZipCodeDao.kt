package dao

import ch.evtario.mobile.android.api.ZipCode
import ch.evtario.mobile.android.logic.db.FlatTaxonEntity
import ch.evtario.mobile.android.logic.db.ZipCodeEntity

/**
 * The DAO that EvtarioDatabase.taxonDao() returns: the cached zip codes, and lookups in the
 * flattened taxons.
 */
interface ZipCodeDao {
    /**
     * Every stored zip code, with its hub and zone.
     */
    suspend fun getAll(): List<ZipCode>

    /**
     * A zip code already stored is replaced.
     */
    suspend fun insertAll(zipCodes: List<ZipCodeEntity>)

    suspend fun deleteAll()

    /**
     * The flat_taxons row with this id, or null when there is none.
     */
    suspend fun findTaxonById(id: Long): FlatTaxonEntity?
}
