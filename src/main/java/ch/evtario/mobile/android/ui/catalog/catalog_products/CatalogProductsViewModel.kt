/*
 * Loads catalog product pages, either by the source a catalog state names or by the active filter
 * values, and sends each listing to collectors through productsFlow while loading states go out on
 * events. Both loading methods cancel and replace the one inherited job, so starting either drops
 * any pending load. toggleFav runs on its own toggleJob instead. Each load posts Loading, awaits
 * the request, emits the listing and then posts DoneState. Requests read the hub id from
 * preferences each time they are built.
 */
package ch.evtario.mobile.android.ui.catalog.catalog_products

import android.app.Application
import ch.evtario.mobile.android.BaseFragmentViewModel
import ch.evtario.mobile.android.api.FilterValue
import ch.evtario.mobile.android.api.ProductsListingResult
import ch.evtario.mobile.android.api.QueryParams
import ch.evtario.mobile.android.libs.core.utils.ShouldNotHappenException
import ch.evtario.mobile.android.logic.cart.CartRepository
import ch.evtario.mobile.android.logic.catalog.CatalogRepository
import ch.evtario.mobile.android.ui.catalog.CatalogState
import ch.evtario.mobile.android.ui.profile.ProfileRepository
import ch.evtario.mobile.android.utils.SortType
import com.fredporciuncula.flow.preferences.FlowSharedPreferences
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import ch.evtario.mobile.android.state.LoadingState

class CatalogProductsViewModel(
    application: Application,
    val cartRepository: CartRepository,
    val catalogRepository: CatalogRepository,
    private val profileRepository: ProfileRepository,
    private val flowSharedPreferences: FlowSharedPreferences
) : BaseFragmentViewModel(application) {

    internal var productList: ArrayList<Any> = arrayListOf()
    /**
     * This flow has no replay, so a listing emitted while nothing collects is lost, and emit
     * suspends until the current collectors take it.
     */
    internal val productsFlow = MutableSharedFlow<ProductsListingResult>()

    /**
     * Whether the catalog still counts as loading, as [events] tells: the last filtered page came
     * back empty. The loader then covers the list while the catalog loads its unfiltered page.
     */
    internal val isLoaded = MutableStateFlow(false)

    /** The catalog's active filter values, kept while its screen is recreated. */
    internal var filterValues: List<FilterValue> = arrayListOf()

    /**
     * This job is kept apart from the inherited job, so a favourite toggle and a product load
     * never cancel each other.
     */
    private var toggleJob: Job? = null

    /**
     * This runs on its own job, so toggling a favourite leaves a pending product load running, and
     * a new toggle cancels a pending toggle.
     */
    internal val toggleFav: (Long) -> Unit = { productId ->
        events.postValue(LoadingState.Loading())
        toggleJob?.cancel()
        toggleJob =
            scope.launch {
                // The API takes the product id as a string. DoneState is posted only once the call
                // returns, and a cancelled toggle never posts it.
                profileRepository.profileApi.toggleFav(productId.toString())
                events.postValue(LoadingState.DoneState())
            }
    }

    /**
     * This is read on each access, falls back to 1 when the key is unset, and narrows the stored
     * Long to Int.
     */
    internal val currentHubId: Int
        get() = flowSharedPreferences.getLong("current hub id", 1L).get().toInt()

    /**
     * Fetches one page for the source in catalogState. A load already pending here or in
     * fetchFilteredProducts is cancelled first, so only the latest request emits.
     */
    internal fun loadProducts(catalogState: CatalogState, pageToLoad: Int) {
        events.postValue(LoadingState.Loading())
        job?.cancel()
        job = scope.launch {
            // A state with no source loads favourites.
            val products = when (catalogState.source?.source ?: CatalogProductSource.FAVORITES) {
                CatalogProductSource.TAXON -> {

                    // The source's own taxon is used when chosenTaxonId matches its id, for
                    // example 12 and 12; otherwise the taxon is looked up by chosenTaxonId, or by
                    // 0 when that id is null. When both ids are null they match, the null taxon is
                    // taken, and the throw below runs.
                    val taxon =
                        if (catalogState.source?.chosenTaxonId == catalogState.source?.taxon?.id) {
                            catalogState.source?.taxon
                        } else {
                            catalogRepository.taxonManager.findTaxonById(
                                catalogState.source?.chosenTaxonId ?: 0L
                            )
                        }
                            ?: throw ShouldNotHappenException("If source is TAXON, internal taxon can't be null")

                    CatalogRepository.fetchProductsByTaxon(catalogRepository, taxon, pageToLoad, currentHubId)
                }
                CatalogProductSource.SEARCH_HINT -> {

                    val searchHint =
                        catalogState.source?.searchHint
                            ?: throw ShouldNotHappenException(
                                "If source is SEARCH_HINT, internal hint can't be null"
                            )

                    // Search hint results are sorted by relevancy, 24 per page, in the current
                    // language.
                    catalogRepository.catalogApi
                        .getProductsBySearchHintAsync(
                            searchHint,
                            pageToLoad,
                            "relevancy",
                            24,
                            currentHubId,
                            catalogRepository.getCurrentLanguageCode()
                        )
                        .await()
                }
                // Only the first certificate in the list is used, and an empty list throws like a
                // null list.
                CatalogProductSource.CERTIFICATE -> {
                    val certificate =
                        catalogState.source?.certificateList?.firstOrNull()
                            ?: throw ShouldNotHappenException(
                                "If source is SUPPLIER, internal supplier can't be null"
                            )

                    catalogRepository.catalogApi
                        .getProductsByCertificateAsync(
                            pageToLoad,
                            24,
                            certificate.id,
                            currentHubId
                        )
                        .await()
                }
                CatalogProductSource.SUPPLIER -> {
                    val supplier =
                        catalogState.source?.supplier
                            ?: throw ShouldNotHappenException(
                                "If source is CERTIFICATE, internal certificate can't be null"
                            )

                    // Unlike most other branches, this one goes through a repository method rather
                    // than awaiting a catalogApi call directly.
                    catalogRepository
                        .getProductsBySupplier(
                            supplier, pageToLoad, 24, currentHubId
                        )
                }
                CatalogProductSource.RIBBON -> {
                    val ribbon =
                        catalogState.source?.ribbon
                            ?: throw ShouldNotHappenException(
                                "If source is RIBBON, internal ribbon can't be null"
                            )

                    catalogRepository.catalogApi
                        .getProductsByRibbonAsync(
                            pageToLoad, 24, ribbon.id, currentHubId
                        )
                        .await()
                }
                CatalogProductSource.FAVORITES -> {
                    // The favourites listing ignores pageToLoad.
                    catalogRepository.fetchFavoriteProducts()
                }
                CatalogProductSource.FAMILY_DISCOUNTS -> {
                    // Unlike the TAXON branch, this branch uses the source's taxon directly and
                    // ignores chosenTaxonId.
                    val taxon =
                        catalogState.source?.taxon
                            ?: throw ShouldNotHappenException(
                                "If source is TAXON, internal taxon can't be null"
                            )

                    CatalogRepository.fetchProductsByTaxon(catalogRepository, taxon, pageToLoad, currentHubId)
                }
                else -> {
                    catalogRepository.fetchFavoriteProducts()
                }
            }
            // The listing is emitted before DoneState is posted, so collectors receive it first.
            productsFlow.emit(products)
            events.postValue(LoadingState.DoneState())
        }
    }

    /**
     * Builds a filter query from the source data and the active filter values, then fetches one
     * page of 24 sorted by sortingMode. A load already pending in either loading method is
     * cancelled first.
     */
    internal fun fetchFilteredProducts(
        page: Int,
        activeFilterValues: ArrayList<FilterValue>,
        data: ProductsSourceWithData?,
        sortingMode: SortType
    ) {
        events.postValue(LoadingState.Loading())
        job?.cancel()
        job = scope.launch {
            val query =
                    QueryParams(null).apply {
                        // The main taxon is chosen the same way as in loadProducts, but here a
                        // missing taxon only leaves taxonIds unset.
                        val mainTaxon =
                            if (data?.chosenTaxonId == data?.taxon?.id) {
                                data?.taxon
                            } else {
                                catalogRepository.taxonManager.findTaxonById(data?.chosenTaxonId ?: 0L)
                            }
                        mainTaxon?.let { taxonIds = listOf(it.id.toString().toLong()) }

                        // set searchParamsTaxonIds
                        val searchParams =
                            activeFilterValues
                                .filter {
                                    // The substring test also matches plain taxon_ids entries, and
                                    // those are handled again further down.
                                    it.searchParam?.contains("taxon") == true
                                }
                                .mapNotNull {
                                    // An entry whose searchParam has no id segment yields an empty
                                    // id here, so no key is built and mapNotNull drops the entry.
                                    val taxonId = it.searchParam?.substringBeforeLast("_")
                                    // For example, searchParam taxon_5_ids with value 7 becomes
                                    // taxon_5 and then id 5, which gives the pair s[taxon_5_ids][]
                                    // to 7. For taxon_ids, substringBeforeLast leaves taxon, which
                                    // has no underscore, so the id is empty.
                                    val key =
                                        taxonId?.substringAfterLast("_", "")?.let { id ->
                                            if (id == "") null else "s[taxon_${id}_ids][]"
                                        }
                                    if (key == null) null else key to "${it.value}"
                                }
                        // toMap keeps the last value for a repeated key, so two selected values in
                        // one taxon group leave only the second.
                        this.searchParamsTaxonIds = searchParams.toMap()

                        // toLong throws on a value that is not a number, which ends this coroutine
                        // before any request is made.
                        certificateIds =
                            activeFilterValues
                                .filter {
                                    it.searchParam == "certificate_ids"
                                }
                                .map { it.value }
                                .map { it?.toLong() }

                        supplierId =
                            activeFilterValues
                                .filter { it.searchParam == "supplier_id" }
                                .map { it.value }
                                .map { it?.toLong() }

                        // Explicit taxon_ids filters replace the main taxon, but only when at
                        // least one is active.
                        activeFilterValues
                            .filter { it.searchParam == "taxon_ids" }
                            .map { it.value }
                            .map { it?.toLong() }
                            .let { if (it.isNotEmpty()) taxonIds = it }

                        // A supplier source overrides any supplier_id filter values.
                        if (data?.source == CatalogProductSource.SUPPLIER) {
                            supplierId = listOf(data.supplier?.id)
                        }

                        // A null or empty hint leaves keywords unset.
                        if ((data?.searchHint?.length ?: 0) > 0) {
                            keywords = data?.searchHint
                        }
                    }

            // Each id list is sent as strings, and a list that was never set is sent as an empty
            // list.
            val response =
                    catalogRepository.catalogApi
                        .getFilteredProductsAsync(
                            page,
                            24,
                            query.certificateIds?.map { it.toString() } ?: emptyList(),
                            query.taxonIds?.map { it.toString() } ?: emptyList(),
                            query.supplierId?.map { it.toString() } ?: emptyList(),
                            query.searchParamsTaxonIds ?: emptyMap(),
                            sortingMode.value,
                            query.keywords,
                            catalogRepository.getCurrentLanguageCode()
                        )
                        .await()

            // An empty page posts Loading again rather than Loaded, so the loader stays up, as
            // isLoaded describes.
            if (response.products.isEmpty()) {
                events.postValue(LoadingState.Loading())
            } else {
                events.postValue(LoadingState.Loaded())
            }
            isLoaded.value = response.products.isEmpty()
            // Lets the catalog see the new state before the page.
            yield()
            productsFlow.emit(response)
            // DoneState follows the emitted listing, so collectors receive the page before the
            // loading state ends.
            events.postValue(LoadingState.DoneState())
        }
    }
}
