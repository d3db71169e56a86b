/*
 * Runs a paged product and category search over the catalog API, driven by keywords pushed into a
 * shared flow. The init block starts a single collector in searchProducts that takes the latest
 * keyword, resets paging, fetches results and hands them to handleProductsAndHints, which emits
 * them on resultsFlow and posts a loading state to events. loadAdditionProducts fetches later
 * pages for the stored keyword, so both paths share keyword, currentPage, totalPages,
 * lastSearchTime and lastSearchFailed.
 */
package ch.evtario.mobile.android.ui.search

import android.app.Application
import android.content.Context
import ch.evtario.mobile.android.BaseFragmentViewModel
import ch.evtario.mobile.android.logic.cart.CartRepository
import ch.evtario.mobile.android.logic.catalog.CatalogRepository
import ch.evtario.mobile.android.logic.event_logging.AhoyManager
import ch.evtario.mobile.android.ui.login.UserRepository
import ch.evtario.mobile.android.ui.profile.ProfileRepository
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ch.evtario.mobile.android.state.LoadingState

/**
 * Sent as the page size, and also used to derive the page count when the server returns only a
 * total.
 */
private const val SEARCH_PAGE_SIZE = 32

class SearchViewModel(
    application: Application,
    private val catalogRepository: CatalogRepository,
    val cartRepository: CartRepository,
    profileRepository: ProfileRepository,
    userRepository: UserRepository,
    private val ahoyManager: AhoyManager
) : BaseFragmentViewModel(application), KoinComponent {

    private val context: Context by inject()

    var totalPages = 0
    var currentPage = 1
    var keyword = ""
    val keywordFlow = MutableSharedFlow<String>()
    val resultsFlow = MutableSharedFlow<ProductsAndHints>()
    private var lastSearchTime = 0L
    /**
     * Set by a failed fetch and cleared at the start of the next one; while true,
     * handleProductsAndHints drops the result so the posted Failure state is not replaced.
     */
    private var lastSearchFailed = false

    init {
        searchProducts()
        // Starting the clock here makes loadAdditionProducts ignore calls for 1500 ms after
        // creation.
        lastSearchTime = System.currentTimeMillis()
    }

    override fun onCleared() {
        events.postValue(LoadingState.Loading())
        scope.cancel()
        job?.cancel()
        super.onCleared()
    }

    suspend fun handleProductsAndHints(productsAndHints: ProductsAndHints) {
        // A failed fetch already posted Failure and returned an empty result, which must not be
        // emitted or turned into DoneState.
        if (lastSearchFailed) return
        resultsFlow.emit(productsAndHints)
        val kw = productsAndHints.keyword
        // One-character keywords return empty results without a request, so they end in DoneState
        // rather than NotFound; for example, "ab" with no hits posts NotFound and is tracked with
        // counts 0 and 0.
        if (productsAndHints.hints.isEmpty() && productsAndHints.products.isEmpty() && kw.length > 1) {
            events.postValue(LoadingState.NotFound)
            trackUserSearch(kw, 0, 0, "")
        } else {
            events.postValue(LoadingState.DoneState())
        }
    }

    suspend fun loadAdditionProducts() {
        // With totalPages 3 and currentPage 3 this returns at once, as it does for any call within
        // 1500 ms of the last search.
        if (currentPage >= totalPages || System.currentTimeMillis() - lastSearchTime <= 1500L) return
        lastSearchTime = System.currentTimeMillis()
        // The catch in mapKeywordToProductsAndHints moves the page back on failure, so a retry
        // asks for the same page.
        currentPage++
        val productsAndHints = mapKeywordToProductsAndHints(keyword)
        handleProductsAndHints(productsAndHints)
    }

    suspend fun mapKeywordToProductsAndHints(keyword: String): ProductsAndHints {
        lastSearchFailed = false
        // Short keywords leave totalPages and currentPage untouched.
        if (keyword.length <= 1) return ProductsAndHints(keyword, emptyList(), emptyList())
        return try {
            events.postValue(LoadingState.Loading2)
            val searchedProducts =
                catalogRepository.catalogApi
                    .fastSearchProductsAndTaxonsAsync(
                        currentPage,
                        SEARCH_PAGE_SIZE,
                        keyword,
                        catalogRepository.getCurrentLanguageCode()
                    ).await()
            // Prefers the server's page count; otherwise derives it from the total, rounding up, e.g.
            // 70 items gives 3 pages, and no count at all gives 0, which stops paging.
            totalPages =
                searchedProducts.totalPages
                    ?: (searchedProducts.totalCount?.let { (it + SEARCH_PAGE_SIZE - 1) / SEARCH_PAGE_SIZE } ?: 0)
            if (searchedProducts.products.isEmpty() && searchedProducts.taxons.isEmpty()) {
                ProductsAndHints(keyword, emptyList(), emptyList())
            } else {
                searchedProducts.products.forEach { product ->
                    product?.variants?.forEach { variant ->
                        if (variant.label == null) variant.label?.let { variant.label = it }
                    }
                }
                val products = searchedProducts.products.size
                val taxons = searchedProducts.taxons.size
                // The tracked top result is the first category's name when any exist, otherwise
                // the first product's name, with an empty string for a null entry.
                val tl =
                    if (searchedProducts.taxons.isNotEmpty()) {
                        searchedProducts.taxons[0]?.name ?: ""
                    } else {
                        searchedProducts.products[0]?.name ?: ""
                    }
                trackUserSearch(keyword, products, taxons, tl)
                // Entries with the same id are collapsed, and each category becomes a SearchHint
                // that carries the keyword.
                ProductsAndHints(
                    keyword,
                    searchedProducts.products.distinctBy { it?.id },
                    searchedProducts.taxons.distinctBy { it?.id }.map { taxon -> SearchHint(taxon?.name, taxon, keyword) }
                )
            }
        } catch (ex: Exception) {
            FirebaseCrashlytics.getInstance().recordException(ex)
            lastSearchFailed = true
            if (currentPage > 1) currentPage--
            events.postValue(LoadingState.Failure(ex))
            ProductsAndHints(keyword, emptyList(), emptyList())
        }
    }

    fun searchProducts() {
        // Cancelling the previous collector keeps a single collector on keywordFlow.
        job?.cancel()
        job =
            scope.launch {
                keywordFlow
                    .conflate()
                    .map { kw ->
                        keyword = kw
                        // Each new keyword restarts at page 1 before the fetch.
                        currentPage = 1
                        mapKeywordToProductsAndHints(kw)
                    }.collect { productsAndHints -> handleProductsAndHints(productsAndHints) }
            }
    }

    fun searchProductsForKeyword(keyword: String) {
        // Launched so callers need not suspend; the emission waits for the collector's conflated
        // buffer to take it.
        scope.launch {
            keywordFlow.emit(keyword)
        }
    }

    fun trackUserSearch(
        keyword: String,
        productCount: Int,
        taxonCount: Int,
        topResult: String
    ) {
        ahoyManager.trackEvent("user-search", keyword, productCount, taxonCount, topResult)
    }
}
