/*
 * Loads catalog data from CatalogApi and prepares it for the app: product listings by taxon, by
 * supplier or by favorite ids, the known zip codes, and the taxon tree. Zip codes are copied into
 * ZipCodeDao, and the tree is written into the shared TaxonHierarchy. Taxon, favorite and
 * taxon-tree requests send the language code from LocaleManager. FlowSharedPreferences holds the
 * guest flag, stored address, delivery zone, favorites and hub id that these methods read or
 * write.
 */
package ch.evtario.mobile.android.logic.catalog

import android.util.Log
import ch.evtario.mobile.android.logic.db.ZipCodeEntity
import dao.ZipCodeDao
import ch.evtario.mobile.android.AppScope
import ch.evtario.mobile.android.api.DeliveryInfo
import ch.evtario.mobile.android.api.ProductsListingResult
import ch.evtario.mobile.android.api.Supplier
import ch.evtario.mobile.android.api.Taxon
import ch.evtario.mobile.android.api.ZipCode
import ch.evtario.mobile.android.logic.api.CatalogApi
import ch.evtario.mobile.android.ui.profile.LocaleManager
import ch.evtario.mobile.android.utils.TaxonHierarchy
import com.fredporciuncula.flow.preferences.FlowSharedPreferences
import ahoy.parseAddress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Keeps no results in its own fields. Taxons end up in taxonManager and zip codes in zipCodeDao.
 */
class CatalogRepository(val catalogApi: CatalogApi,
                        private val languageRepository : LocaleManager,
                        val taxonManager: TaxonHierarchy,
                        val zipCodeDao: ZipCodeDao,
                        private val flowSharedPreferences: FlowSharedPreferences
                        ) {

    companion object {
        /**
         * Takes the repository as an argument because it lives in the companion. It suspends until
         * the deferred API call completes.
         */
        suspend fun fetchProductsByTaxon(
            catalogRepository: CatalogRepository,
            taxon: Taxon,
            page: Int,
            hubId: Int
        ): ProductsListingResult {
            // Pages are 24 items long; the sort stays at its default, popularity.
            return catalogRepository.catalogApi.getProductsByTaxonAsync(
                page,
                24,
                "t",
                "",
                taxon.id,
                hubId,
                locale = catalogRepository.getCurrentLanguageCode()
            ).await()
        }
    }

    suspend fun fetchKnownZipcodes()
    {
        val zipcodes = catalogApi.knownZipCodesAsync.await()
        val zipCodes = zipcodes.zipcodes
        // A null or empty list leaves the stored zip codes and the zone preference as they were.
        if (zipCodes != null && zipCodes.isNotEmpty()) {
             // The rewrite runs in a new IO coroutine that the caller does not wait for, so this
             // function returns before the table and the zone preference are updated.
             CoroutineScope(Dispatchers.IO + AppScope.exceptionHandler).launch {
                // Existing rows are removed before the new rows are built, outside the try below.
                zipCodeDao.deleteAll()

                try {
                    val zipcodeList = mutableListOf<ZipCode>()
                    var zone = ""
                    for (item in zipCodes) {
                        // Each item is read by position: 0 is the zip code, 1 the hub id and 2 the
                        // zone. A null item yields the text "null" for zip code and zone, with hub
                        // 0.
                        val zipcode = item?.get(0).toString()
                        var hubId: Int = 0
                        if (item != null) {
                            val it = item[1]
                            if (it != null) {
                                hubId = it.toInt()
                            }
                        }
                        zone = item?.get(2).toString()
                        val addZipcode = ZipCode(zipcode, hubId.toInt(), zone)

                        zipcodeList.add(addZipcode)
                    }
                    zipCodeDao.insertAll(zipcodeList.map { z -> ZipCodeEntity(z) })
                    // Only non-guest sessions have their delivery zone derived from a stored
                    // address.
                    val guestSession : Boolean = flowSharedPreferences.getBoolean("guest session", false).get()
                    // update zone preference for user with user address, if not guest session
                    if (!guestSession) {
                        var zipcodeForUser: String? = null
                        val userAddress: DeliveryInfo? =
                            flowSharedPreferences.getString("current user address", "").get().parseAddress()
                        if (userAddress != null) {
                            zipcodeForUser = userAddress.zipcode
                        }

                        // The stored address's zip code is matched against the fresh list. If
                        // there is no address or no match, first throws, the catch logs it, and
                        // the zone preference is not written.
                        flowSharedPreferences.getString("current delivery zone", "").set(
                            zipcodeList.first { it.zipcode == zipcodeForUser }.zone
                        )
                    }
                } catch (e: Exception) {
                    Log.d("Zipcode error", e.message ?: "")
                }

            }
        }
    }


    suspend fun fetchFavoriteProducts() : ProductsListingResult{
        // The favorites string is passed to the API exactly as stored.
        val itemsString  : String = flowSharedPreferences.getString("user favorites", "").get()
        // The hub id is stored as a Long, defaults to 1, and is narrowed to Int for the request.
        val hub : Int = flowSharedPreferences.getLong("current hub id", 1L).get().toInt()
        return catalogApi.getProductsByIdsAsync(itemsString, hub, getCurrentLanguageCode()).await()
    }



    fun getCurrentLanguageCode(): String = languageRepository.resolveLocale().value

    /**
     * Unlike the other product requests, this one sends no language code.
     */
    suspend fun getProductsBySupplier(supplier: Supplier, hubId: Int?, skip: Int, popular: Int) : ProductsListingResult {
        return supplier.id?.let {
            catalogApi.getProductsBySupplierAsync(
                hubId,
                skip,
                it.toLong(),
                popular
            ).await()
        } as ProductsListingResult

    }

    /**
     * Loading the catalog means rebuilding the taxon tree.
     */
    suspend fun load() = getTaxonsFlatten()

    suspend fun getTaxonsFlatten() {
        // Fetch Taxons and take result
        val languageCode: String = getCurrentLanguageCode()
        val taxonsFlatten = catalogApi.getTaxonsFlattenAsync(languageCode, "t").await().taxons

        val taxonsHierarchy = taxonManager.allTaxons
        // The shared list is cleared and refilled in place, so anything holding allTaxons sees the
        // new set.
        taxonsHierarchy.clear()

        taxonsFlatten
            .forEach {
                // Missing numbers become 0 and missing text becomes empty. The header text falls
                // back to the name.
                taxonsHierarchy.add(
                    Taxon(
                        taxons = emptyList(),
                        bestsellerImg = it.appBannerImage ?: "",
                        depth = it.depth ?: 0,
                        id = it.id ?: 0,
                        name = it.name ?: "",
                        offerCount = it.offerCount ?: 0,
                        parentId = it.parentId ?: 0,
                        permalink = it.url,
                        headerText = it.headerText ?: it.name,
                        headerBody = it.headerBody
                    )
                )

        }

        // Reversed copy of the list. Each child list below keeps this reversed order.
        val allTaxons = taxonsHierarchy.asReversed().toList()

        // Keeps only taxons with offers, and drops id 218 and its direct children. A grandchild of
        // 218 then has no parent left in the tree and is never reached from the roots.
        val taxonHierarchy = allTaxons.filter { it.offerCount ?: 0 > 0 }
            .filter { it.parentId != 218L }
            .filter { it.id != 218L }


        // Only depths 1 to 4 are placed. Taxons at any other depth never reach the tree.
        val mostDeepNodes = taxonHierarchy.filter { it.depth == 4.toLong() }
        val unifyTaxons = taxonHierarchy.filter { it.depth == 3.toLong() }
        val unifyCategories = taxonHierarchy.filter { it.depth == 2.toLong() }
        val categories = taxonHierarchy.filter { it.depth == 1.toLong() }

        unifyTaxons
            .map { taxon ->
                taxon.apply {
                    // nest each layer under its parent, starting from the deepest one
                    taxons = mostDeepNodes.filter {
                        // apply mutates the shared Taxon objects, so the entries in allTaxons also
                        // gain children. For example, a depth-3 taxon with id 5 receives every
                        // depth-4 taxon whose parentId is 5.
                        it.parentId == taxon.id
                    }
                }
            }
            .also { updatedTaxons ->
                unifyCategories
                    .map { unifyCategory ->
                        unifyCategory.apply {
                            taxons = updatedTaxons
                                .filter {
                                    it.parentId == unifyCategory.id
                                }
                        }
                    }
                    .also { updatedUnifiedCategories ->

                        categories
                            .map { category ->
                                category.apply {
                                    taxons = updatedUnifiedCategories
                                        .filter {
                                            // The depth-1 taxons, each now holding its full
                                            // subtree, become taxonManager.rootTaxons.
                                            it.parentId == category.id
                                        }
                                }
                            }
                            .also { newEntryValues ->
                                taxonManager.rootTaxons = newEntryValues.toMutableList()
                            }
                    }
            }



    }
}
