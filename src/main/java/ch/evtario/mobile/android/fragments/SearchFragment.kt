/*
 * Shows product search results and search hints, and sends taps on them to other screens by
 * emitting events on the flows of eventsViewModel. onViewCreated wires up the adapters, the text
 * watcher, the buttons and the scroll listener. It then starts a collector on
 * searchViewModel.resultsFlow that either writes a not-found message or fills the hints and
 * products adapters on the main thread. The loadingMore flag is shared by the scroll listener,
 * that collector and the loading-state observer, and it decides whether a result batch is appended
 * to the list or replaces it. The collector job is cancelled in onDestroyView.
 */
package ch.evtario.mobile.android.fragments

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.widget.NestedScrollView
import ch.evtario.mobile.android.BaseFragment
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.coroutineExceptionHandler
import ch.evtario.mobile.android.databinding.FragmentSearchBinding
import ch.evtario.mobile.android.ui.catalog.CatalogState
import ch.evtario.mobile.android.ui.catalog.catalog_products.CatalogProductSource
import ch.evtario.mobile.android.ui.catalog.catalog_products.ProductsSourceWithData
import ch.evtario.mobile.android.ui.search.SearchHint
import ch.evtario.mobile.android.ui.search.SearchHintAdapter
import ch.evtario.mobile.android.ui.search.SearchProductsAdapter
import ch.evtario.mobile.android.ui.search.SearchViewModel
import ch.evtario.mobile.android.state.LoadingState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import app.analytics.ConfigStore
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import ahoy.ViewUtils

class SearchFragment : BaseFragment<FragmentSearchBinding>(FragmentSearchBinding::inflate) {

    private val appContext: Context by inject()

    val searchViewModel by sharedViewModel<SearchViewModel>()

    private lateinit var searchProductsAdapter: SearchProductsAdapter

    /**
     * True from the moment the scroll listener asks for another page until a result batch is
     * handled or loading fails. While it is true, no further page is requested and the next batch
     * is appended instead of replacing the list.
     */
    var loadingMore = false

    /**
     * Holds the collector started in onViewCreated, so it can be cancelled before a new one starts
     * and when the view is destroyed.
     */
    private var resultsJob: Job? = null

    lateinit var onHintClick: (SearchHint) -> Unit

    /**
     * Initial query read from the arguments under arg_keyword. It is empty when there are no
     * arguments or no such key, and then no text is prefilled.
     */
    private val keyword by lazy { this.arguments?.getString("arg_keyword").orEmpty() }

    /**
     * Receives the id of the tapped product and hides the keyboard before the navigation event is
     * emitted.
     */
    private val onProductClick: (Long) -> Unit = { id ->
        scope.launch {
            hideKeyboard(binding.searchEditFrame)
            // MainActivity opens the product's details for the "open_product_details" action.
            eventsViewModel().navigationEvents.emit("open_product_details" to id)
        }
    }

    /**
     * Hints without a name are ignored. A hint with a taxon opens the catalog on that category,
     * resolved through taxonCache, and a hint without one opens the catalog filtered by the hint's
     * name.
     */
    private val hintsAdapter = SearchHintAdapter { hint ->
        if (hint.name != null) {
            if (hint.taxon != null) {
                // This lookup runs in its own scope on the IO dispatcher and is not tied to the
                // fragment, so it is not cancelled with the view; errors go to
                // coroutineExceptionHandler.
                CoroutineScope(Dispatchers.IO + SupervisorJob() + coroutineExceptionHandler).launch {
                    // getRecommendationsCategory returns the category to show and whether it has
                    // sub-categories, while chosenTaxonId keeps the id of the hint's own taxon.
                    val (taxon, hasSubTaxons) = taxonCache().getRecommendationsCategory(hint.taxon)
                    val catalogState = CatalogState(
                        ProductsSourceWithData(
                            source = CatalogProductSource.TAXON,
                            taxon = taxon,
                            chosenTaxonId = hint.taxon.id,
                            withSubtaxon = hasSubTaxons
                        )
                    )
                    eventsViewModel().catalogEvents.emit(Pair("open_catalog_by_source", catalogState))
                }
            } else {
                scope.launch {
                    val catalogState = CatalogState(
                        ProductsSourceWithData(
                            source = CatalogProductSource.SEARCH_HINT,
                            searchHint = hint.name
                        )
                    )
                    eventsViewModel().catalogEvents.emit(Pair("open_catalog_by_source", catalogState))
                }
            }
        }
    }

    /**
     * Runs searchProducts, waits 100 ms, then searches for the current text of the input; both
     * calls run in order within one coroutine on scope.
     */
    fun reloadSearch() {
        scope.launch {
            searchViewModel.searchProducts()
            delay(100)
            searchViewModel.searchProductsForKeyword(binding.searchTextInput.text.toString())
        }
    }

    /**
     * With content 3000 px tall and a 1000 px viewport, scrolling down to y = 2000 or more starts
     * a page load, while scrolling up or staying above 2000 does not. The scrollX values are
     * unused.
     */
    private fun onScrollChanged(v: NestedScrollView, _scrollX: Int, scrollY: Int, _oldScrollX: Int, oldScrollY: Int) {
        // Load the next page once the bottom of the list is reached while scrolling down
        if (!loadingMore && (v.getChildAt(v.childCount - 1) != null) && scrollY >= v.getChildAt(v.childCount - 1).measuredHeight - v.measuredHeight && scrollY > oldScrollY) {
            // Set before launching, so scroll events that arrive during the request cannot start a
            // second page load.
            loadingMore = true
            scope.launch { searchViewModel.loadAdditionProducts() }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        screenTracker().trackScreen("Search")
        // dialogAboutAgeOpener and showProgress are declared further down, but property
        // initialisers run at construction, so both are set by the time this runs.
        searchProductsAdapter = SearchProductsAdapter(searchViewModel, onProductClick, dialogAboutAgeOpener, showProgress)
        scope.launch { eventsViewModel().screenEvents.emit("search") }
        binding.searchResultProductsList.adapter = searchProductsAdapter
        binding.searchResultHintsAndCategoriesList.adapter = hintsAdapter
        // Starts the category load only when taxonCache has no root categories yet.
        scope.launch {
            if (taxonCache().rootTaxons.isEmpty()) {
                eventsViewModel().taxonLoader.load()
            }
        }
        binding.searchEditFrame.clearFocus()
        // Focus moves to the text input and the soft keyboard is requested implicitly; the keyword
        // check at the end of this method hides the keyboard again when a query is prefilled.
        binding.searchTextInput.requestFocus()
        val imm = appContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(binding.searchTextInput, InputMethodManager.SHOW_IMPLICIT)
        binding.searchTextInput.addTextChangedListener(SearchTextWatcher(this))
        binding.searchErrorRetry.setActions(
            {
                binding.searchTextInput.setText("")
                // The retry action clears the input before reloading, so the reload searches for
                // empty text.
                reloadSearch()
            },
            marketAction,
            profileAction
        )
        // This collector has its own scope and is cancelled in onDestroyView. View
        // updates are moved to Main explicitly.
        resultsJob?.cancel()
        // Cancelling any earlier job first means a re-created view never keeps two collectors
        // running.
        resultsJob = CoroutineScope(Dispatchers.IO + SupervisorJob() + coroutineExceptionHandler).launch {
            searchViewModel.resultsFlow.collect { productsAndHints ->
                if (productsAndHints.hints.isEmpty() && productsAndHints.products.isEmpty() &&  productsAndHints.keyword.length > 1) {
                    // A batch with no hints and no products for a keyword of two or more
                    // characters only updates the not-found text. A shorter keyword falls through
                    // to the list update instead.
                    withContext(Dispatchers.Main) {
                        val productNotFound = getString(R.string.common_search_not_found, productsAndHints.keyword)
                        val string = SpannableString(productNotFound)
                        val bold = StyleSpan(Typeface.BOLD)
                        // The keyword is made bold from the first opening curly quote up to the
                        // last closing one. The span's end is exclusive, so the closing quote
                        // itself stays regular.
                        val begin = productNotFound.indexOf('“')
                        val end = productNotFound.lastIndexOf('”')
                        string.setSpan(bold, begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        binding.searchNotFoundText.text = string
                        loadingMore = false
                    }
                } else {
                    // For inventory products, variants whose qui exceeds remainingQuantityInUnits
                    // are removed in place from the product's variant list before the product
                    // reaches the adapter.
                    productsAndHints.products.filter { it.fromInventory }.forEach { product -> (product.variants as MutableList).removeAll { variant -> variant.qui > product.remainingQuantityInUnits } }
                    withContext(Dispatchers.Main) {
                        // Hints and the scroll position are reset only for a fresh search; an
                        // appended page leaves them as they are.
                        if (!loadingMore) {
                            val currentBinding = binding
                            ViewUtils.setVisibleOrGone(currentBinding.searchResultHintsAndCategoriesList, productsAndHints.hints.isEmpty())
                            hintsAdapter.hints = productsAndHints.hints
                            hintsAdapter.notifyDataSetChanged()
                            val layoutManager = currentBinding.searchResultProductsList.layoutManager
                            if (layoutManager != null) {
                                layoutManager.scrollToPosition(initialIndex)
                            }
                        }
                        val adapterProducts = searchProductsAdapter.products
                        // Appending reports only the new range. With 20 items shown and 10
                        // arriving, positions 20 to 29 are reported as inserted, and if that call
                        // throws, the whole list is refreshed instead.
                        if (loadingMore) {
                            val size = adapterProducts.size
                            adapterProducts.addAll(productsAndHints.products)
                            try {
                                searchProductsAdapter.notifyItemRangeInserted(size, adapterProducts.size - size)
                            } catch (e: Exception) {
                                searchProductsAdapter.notifyDataSetChanged()
                            }
                        } else {
                            // A fresh search replaces the adapter's list in place rather than
                            // assigning a new one.
                            adapterProducts.clear()
                            adapterProducts.addAll(productsAndHints.products)
                            searchProductsAdapter.notifyDataSetChanged()
                        }
                        // Clearing the flag lets the scroll listener request the next page again.
                        loadingMore = false
                    }
                }
                // Analytics are sent only for keywords of two or more characters, for every batch,
                // including appended pages and empty results.
                if (productsAndHints.keyword.length > 1){
                    // The input text is read on the main thread because the collector runs on IO.
                    // The item list is logged under this text, while the other two trackers use
                    // the batch's keyword.
                    val searchText = withContext(Dispatchers.Main) { binding.searchTextInput.text.toString() }
                    firebaseTracker().logViewItemList(searchText, productsAndHints.products.mapIndexed { index, product ->
                        Bundle().apply {
                            putString("item_name", product.name)
                            // Positions are one-based: the first product is logged with index 1.
                            putLong("index", (index + 1).toLong())
                        }
                    }.toTypedArray())
                    analyticsTracker().trackSearch(productsAndHints.keyword, ArrayList(productsAndHints.products.map { it.id.toString() }))
                    configStore.trackSearch(productsAndHints.keyword)
                }
            }
        }
        // The listener forwards all five scroll values unchanged to onScrollChanged.
        binding.searchScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _scrollView, _scrollX, scrollY, _oldScrollX, oldScrollY ->
            onScrollChanged(
                _scrollView,
                _scrollX,
                scrollY,
                _oldScrollX,
                oldScrollY
            )
        })
        // Erasing hides the placeholder image, shows the result lists, clears the input and
        // reloads.
        ViewUtils.setOnClickRunnable(binding.searchEraseButton) {
            ViewUtils.setVisibleOrGone(binding.searchImagePlaceholder, false)
            ViewUtils.setVisibleOrGone(binding.searchRecyclerViews, true)
            binding.searchTextInput.setText("")
            reloadSearch()
        }
        ViewUtils.setOnClickRunnable(binding.searchNotFoundButton) {
            binding.searchTextInput.setText("")
            // The input is cleared before navigating to all categories.
            scope.launch { eventsViewModel().navigationEvents.emit("open_all_categories") }
        }

        // Observing with viewLifecycleOwner stops these updates when the view is destroyed,
        // without manual cancellation.
        searchViewModel.events.observe(viewLifecycleOwner) { loadingState ->
            when (loadingState) {
                is LoadingState.Loading -> {
                    ViewUtils.setVisibleOrGone(binding.searchImagePlaceholder, true)
                    binding.searchRecyclerViews.visibility = View.VISIBLE
                    showProgress(true)
                    ViewUtils.setVisibleOrGone(binding.searchErrorRetry, true)
                    binding.searchNotFoundResults.visibility = View.GONE
                }
                is LoadingState.DoneState -> {
                    // The placeholder is hidden only when the input is empty, so a finished search
                    // for text leaves it as the Loading branch set it.
                    if (binding.searchTextInput.text.toString().isEmpty()) {
                        ViewUtils.setVisibleOrGone(binding.searchImagePlaceholder, false)
                    }
                    binding.searchRecyclerViews.visibility = View.VISIBLE
                    ViewUtils.setVisibleOrGone(binding.searchErrorRetry, true)
                    binding.searchNotFoundResults.visibility = View.GONE
                    showProgress(false)
                }
                is LoadingState.Failure -> {
                    // A failure shows the exception in the retry view and clears loadingMore, so
                    // scrolling can request the page again.
                    binding.searchErrorRetry.showError(loadingState.exception)
                    binding.searchNotFoundResults.visibility = View.GONE
                    showProgress(false)
                    loadingMore = false
                }
                is LoadingState.NotFound -> {
                    binding.searchRecyclerViews.visibility = View.GONE
                    ViewUtils.setVisibleOrGone(binding.searchErrorRetry, true)
                    binding.searchNotFoundResults.visibility = View.VISIBLE
                    // text is null when the fragment has no context. Unlike the collector's
                    // not-found message, no bold span is applied here.
                    var text = context?.resources?.getString(R.string.common_search_not_found, binding.searchTextInput.text.toString())
                    binding.searchNotFoundText.setText(text)
                    showProgress(false)
                }
                is LoadingState.LoadingStateRetry -> {
                    ViewUtils.setVisibleOrGone(binding.searchErrorRetry, true)
                    scope.launch {
                        // The retry action is wrapped in a lambda and emitted on askAgeFlow, the
                        // same flow that dialogAboutAgeOpener uses.
                        eventsViewModel().askAgeFlow.emit({ loadingState.action() })
                    }
                }
                else -> {}
            }
        }
        if (keyword.isNotEmpty()) {
            // Setting the text notifies the text watcher registered above, and the keyboard
            // requested earlier is then hidden.
            binding.searchTextInput.setText(keyword)
            hideKeyboard(binding.searchTextInput)
        }
    }

    /**
     * Used only to record each tracked search keyword.
     */
    private val configStore: ConfigStore by inject()

    // Asks MainActivity whether the user is over 18 before [action] adds a restricted product.
    private val dialogAboutAgeOpener: (() -> Unit) -> Unit = { action -> scope.launch { eventsViewModel().askAgeFlow.emit(action) } }
    /**
     * Forwards the progress visibility to loadingCallback, and is also handed to the products
     * adapter.
     */
    private val showProgress: (Boolean) -> Unit = { loadingCallback(it) }

    override fun onDestroyView() {
        // Cancels the IO collector before the base class tears the view down, and drops the
        // reference so the next onViewCreated starts fresh.
        resultsJob?.cancel()
        resultsJob = null
        super.onDestroyView()
    }

    companion object {
        /**
         * List position scrolled to whenever a fresh search batch arrives.
         */
        const val initialIndex = 0
    }
}
