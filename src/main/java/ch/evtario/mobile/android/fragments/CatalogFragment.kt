/*
 * Shows a paged product grid for one catalog source, with filter labels, a filter panel, sorting
 * and, for taxons, a horizontal strip of subtaxon headers. The CatalogState comes from the
 * fragment arguments and falls back to favourites. onViewCreated sets up the grid, banner and
 * title, copies filter values from the shared view model, then starts
 * requestProductsAndSetDataCollector. That method asks for products and feeds every productsFlow
 * result to handleProductListingResult, which cleans the filters, hands products to the adapter
 * and analytics, and toggles the filter and label views. Filter, label, sort and taxon changes
 * lead to resetPagingAndReload or viewModel.loadProducts, all sharing activeFilterValues, page,
 * resetScroll and productsLoaded.
 */
package ch.evtario.mobile.android.fragments

import android.content.Context
import android.graphics.LightingColorFilter
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.BaseFragment
import ch.evtario.mobile.android.UiHelper
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.askAboutAgeFor
import ch.evtario.mobile.android.api.Filter
import ch.evtario.mobile.android.api.FilterValue
import ch.evtario.mobile.android.api.Product
import ch.evtario.mobile.android.api.ProductsListingResult
import ch.evtario.mobile.android.api.Taxon
import ch.evtario.mobile.android.ui.catalog.CatalogState
import ch.evtario.mobile.android.ui.catalog.catalog_products.CatalogProductAdapter
import ch.evtario.mobile.android.ui.catalog.catalog_products.CatalogProductSource
import ch.evtario.mobile.android.ui.catalog.catalog_products.CatalogProductsViewModel
import ch.evtario.mobile.android.ui.catalog.catalog_products.ProductsSourceWithData
import ch.evtario.mobile.android.utils.FilterLabelAdapter
import ch.evtario.mobile.android.utils.SortType
import ch.evtario.mobile.android.utils.CenterLayoutManager
import ch.evtario.mobile.android.utils.SubtaxonHeadersAdapter
import ch.evtario.mobile.android.view.FilterView
import ch.evtario.mobile.android.view.SortingPanelView
import ch.evtario.mobile.android.view.GridSpacingItemDecoration
import com.bumptech.glide.Glide
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.firebase.analytics.FirebaseAnalytics
import kotlin.properties.Delegates
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import app.binding.FragmentCatalogBinding
import ahoy.isVisibleOnScreen
import ahoy.setClickListener
import ahoy.setTopPadding
import ahoy.setVisibleOrGone
import ahoy.slideInUp

/**
 * Implements SortingPanelView.SortingInterface so the fragment, passed to FilterView.setup as
 * self, receives sort choices in onSortSelected.
 */
class CatalogFragment : BaseFragment<FragmentCatalogBinding>(FragmentCatalogBinding::inflate),
    SortingPanelView.SortingInterface {

    /**
     * Koin's inject() resolves on first read, so filterLabelAdapter can use this context in its
     * initializer even though the fragment is not yet attached.
     */
    private val contextLazy: Context by inject()
    /**
     * Replaced as a whole by each handled result; the panel only ever shows the entries whose
     * totalResults is not 0.
     */
    var filters: List<Filter> = emptyList()
    /**
     * Grows with every handled result and is not cleared here, so the analytics indices in
     * handleProductListingResult count across every page loaded by this instance.
     */
    val products = arrayListOf<Product>()

    /**
     * Lets code inside run and apply blocks pass the fragment itself, where this would be the
     * block's receiver.
     */
    private val self = this

    /**
     * Read lazily, so the arguments set by create are in place before the first read. API 33 and
     * above use the typed getParcelable, older versions the deprecated one. A missing argument
     * yields a favourites source.
     */
    @Suppress("DEPRECATION")
    private val state: CatalogState by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable("arg_state", CatalogState::class.java)
                ?: CatalogState(ProductsSourceWithData(source = CatalogProductSource.FAVORITES))
        } else {
            arguments?.getParcelable<CatalogState>("arg_state")
                ?: CatalogState(ProductsSourceWithData(source = CatalogProductSource.FAVORITES))
        }
    }

    /**
     * After onViewCreated this is the same list object as viewModel.filterValues (unless the
     * source is family discounts), so adding or removing values here also changes the view model's
     * list.
     */
    var activeFilterValues: ArrayList<FilterValue> = arrayListOf()
    var sortType: SortType = SortType.SORT_POPULAR
    private val viewModel: CatalogProductsViewModel by sharedViewModel()
    /**
     * Mirrors viewModel.isLoaded through observeState and is set to false on view creation and in
     * onDestroy. Label removal and clear-all use it to pick between recreating the fragment and
     * reloading in place.
     */
    var productsLoaded: Boolean = false
    /**
     * Set from result.totalPages, so it holds a page count: the scroll listener in refreshAdapter
     * stops raising page once page reaches it.
     */
    var totalProducts = 0
    /**
     * One-based page index; every reload from scratch sets it back to 1.
     */
    private var page = 1
    /**
     * Set before a reload from page 1, passed once to replaceProducts, then cleared by the next
     * handled result.
     */
    var resetScroll = false
    /**
     * Only created by setSubtaxonTitles for a TAXON source; while it is null, the list-view
     * analytics use the label "Unknown taxon".
     */
    var taxonBreadcrumb: SubtaxonHeadersAdapter? = null
    var productAdapter: CatalogProductAdapter? = null
    var filterView: FilterView? = null

    /**
     * Click callback of the subtaxon header strip. It stores the chosen taxon, restarts from page
     * 1 with a scroll reset, updates the strip selection, shows placeholders and tracks the screen
     * title. It then loads through the filtered fetch when filters are active, otherwise through
     * viewModel.loadProducts with the whole state.
     */
    val showProductsForTaxon: (Taxon?) -> Unit = { taxon ->
        state.source.chosenTaxonId = taxon?.id
        this@CatalogFragment.resetScroll = true
        this@CatalogFragment.page = 1

        setSubtaxonTitles(false)

        refreshAdapter()

        state.source.taxon?.let { taxonTitles().screenTitle(it, state.source.chosenTaxonId) }?.let { engagementTitle ->
            screenTracker().trackScreen(engagementTitle)
        }

        if (activeFilterValues.isNotEmpty()) {
            loadProducts()
        } else {
            viewModel.loadProducts(state, page)
        }
    }

    // MainActivity opens the product's details for the "open_product_details" action.
    private val showProductDetails: (Long) -> Any = { productId ->
        scope.launch { showProductDetailsEvent(productId) }
    }

    /**
     * Removes every active value carrying that label, duplicates included. Once products are
     * loaded the fragment is replaced by a fresh one; before that the list reloads and the labels
     * are rebuilt without nameless values. Flipping activeFilterValuesChanged then runs its
     * observer, which calls resetPagingAndReload as well.
     */
    private val onLabelClicked: (String) -> Unit = { label ->
        activeFilterValues.removeAll { it.name == label }
        if (productsLoaded) {
            this@CatalogFragment.recreateCurrentFragment()
        } else {
            resetPagingAndReload()
            filterLabelAdapter.setLabels(
                activeFilterValues.map { it.name ?: "" }.filter { it.isNotEmpty() }.toMutableList()
            )
            activeFilterValuesChanged = !activeFilterValuesChanged
        }
    }

    /**
     * Same two paths as a label click, but it empties all active values and all labels.
     */
    private val clearAllFilters: () -> Unit = {
        activeFilterValues.clear()
        if (productsLoaded) {
            this@CatalogFragment.recreateCurrentFragment()
        } else {
            resetPagingAndReload()
            filterLabelAdapter.setLabels(arrayListOf())
            activeFilterValuesChanged = !activeFilterValuesChanged
        }
    }

    /**
     * Wired to onLabelClicked and clearAllFilters both in onViewCreated and in
     * setLabelsVisible(false).
     */
    @Suppress("MemberVisibilityCanBePrivate")
    val filterLabelAdapter = FilterLabelAdapter(contextLazy)

    /**
     * Delegates.observable runs its handler on every assignment, so the stored boolean means
     * nothing by itself. Callers flip it only to trigger a reload from page 1.
     */
    private var activeFilterValuesChanged by Delegates.observable(false) { _, _, _ ->
        resetPagingAndReload()
    }

    /**
     * Passed to FilterView as its close action. It slides the filter icon card back in, slides the
     * panel up and out once over 350 ms, and tracks the Catalog screen again.
     */
    private val closeFilterView: () -> Unit = {
        binding.apply {
            filterIconCard.slideInUp()
            filterView?.let {
                YoYo.with(Techniques.SlideOutUp)
                    .duration(350L)
                    .repeat(0)
                    .playOn(it)
            }
        }
        screenTracker().trackScreen("Catalog")
    }

    /**
     * Given to the product adapter. Only on the favourites source does it reload from page 1, so a
     * product that is no longer a favourite drops out of the list; on any other source it does
     * nothing.
     */
    private val reloadOnFavRemoved: () -> Unit = {
        if (state.source.source == CatalogProductSource.FAVORITES) {
            scope.launch { resetPagingAndReload() }
        }
    }

    /**
     * Index 0 is the shown taxon and the rest are its direct subtaxons. It backs the header strip,
     * and moveRecyclerToCurrentTaxonHeader scrolls to positions taken from it. Entries may be
     * null.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    val taxonList = ArrayList<Taxon?>()

    /**
     * A checked value is appended without checking for duplicates. An unchecked one is removed by
     * identity (===), so an equal but separate instance stays active. The steps after that match a
     * label click.
     */
    private val onFilterItemSelected: (FilterValue, Boolean) -> Unit = { filterValue, isChecked ->
        if (isChecked) activeFilterValues.add(filterValue) else activeFilterValues.removeAll { it === filterValue }
        resetPagingAndReload()
        filterLabelAdapter.setLabels(
            activeFilterValues.map { it.name ?: "" }.filter { it.isNotEmpty() }.toMutableList()
        )
        activeFilterValuesChanged = !activeFilterValuesChanged
    }

    // The error view's other ways out: all categories, or the profile.
    private val onRetry: () -> Unit = { scope.launch { mainViewModel().navigationEvents.emit("open_all_categories") } }
    private val retryAction: () -> Unit = { scope.launch { mainViewModel().navigationEvents.emit("open_profile") } }

    companion object {
        /**
         * The arguments written here are the only source of state shown, which
         * recreateCurrentFragment reuses.
         */
        fun create(state: CatalogState) = CatalogFragment().apply {
            arguments = bundleOf("arg_state" to state)
        }
    }

    // Selects the breadcrumb entry for the chosen taxon and scrolls the title list to its header.
    private suspend fun updateTaxonSelection() {
        // The shown taxon itself is chosen, so its header opens with no subtaxon selected.
        if (state.source.taxon?.id == state.source.chosenTaxonId) {
            taxonBreadcrumb?.run {
                openedTaxonId = state.source.taxon?.id ?: 0L
                selectedSubtaxonId = null
                notifyDataSetChanged()
            }
            moveRecyclerToCurrentTaxonHeader(state.source.taxon?.id ?: 0L)
            return
        }

        // Reached only when the shown taxon has a subtaxon list and the chosen id is not one of
        // its entries; without a list, the last branch runs.
        val subtaxons = state.source.taxon?.taxons
        if (subtaxons != null && subtaxons.none { it?.id == state.source.chosenTaxonId }) {
            // The chosen taxon is deeper than the direct subtaxons of the shown taxon.
            val chosenTaxon = viewModel.catalogRepository.taxonManager.findTaxonById(state.source.chosenTaxonId ?: 0L)
            // At depth 4 the chosen taxon is a grandchild of a strip header. For example, chosen C
            // has parent S, and S has parent H in taxonList: H opens, S is selected and the strip
            // scrolls to H. first throws NoSuchElementException when no entry has that id.
            if (chosenTaxon != null && chosenTaxon.depth == 4L) {
                val parentTaxon = viewModel.catalogRepository.taxonManager.findTaxonById(chosenTaxon.parentId ?: 0L)
                val headerTaxon = taxonList.first { it?.id == parentTaxon?.parentId }
                taxonBreadcrumb?.run {
                    openedTaxonId = headerTaxon?.id ?: 0L
                    selectedSubtaxonId = chosenTaxon.parentId
                    notifyDataSetChanged()
                }
                state.source.chosenTaxonId = chosenTaxon.id
                moveRecyclerToCurrentTaxonHeader(headerTaxon?.id ?: 0L)
                return
            }
            // For any other depth, the chosen taxon's parent opens and the chosen taxon is
            // selected. A failed lookup leaves opened as 0, selected and chosenTaxonId as null,
            // and scrolls toward id 0.
            taxonBreadcrumb?.run {
                openedTaxonId = chosenTaxon?.parentId ?: 0L
                selectedSubtaxonId = chosenTaxon?.id
                notifyDataSetChanged()
            }
            state.source.chosenTaxonId = chosenTaxon?.id
            moveRecyclerToCurrentTaxonHeader(chosenTaxon?.parentId ?: 0L)
            return
        }

        // The chosen taxon is a direct subtaxon, so its own header opens.
        taxonBreadcrumb?.run {
            openedTaxonId = state.source.chosenTaxonId ?: 0L
            selectedSubtaxonId = null
            notifyDataSetChanged()
        }
        moveRecyclerToCurrentTaxonHeader(state.source.chosenTaxonId ?: 0L)
    }

    /**
     * Called for every productsFlow result. It prunes the filters, stores them and the page count,
     * hands this result's visible products to the adapter and logs analytics. Then it fills
     * missing filter names, refreshes or builds the filter panel, and sets the visibility of the
     * blocker, list, labels and filter icon.
     */
    private fun handleProductListingResult(result: ProductsListingResult) {
        val availableProducts = result.products.filter { it.availableToAddToCart }
        // Mutates the result's own variant lists, taking out the variant whose id equals its
        // product's id, only for products available to add to the cart.
        availableProducts.forEach { product -> (product.variants as MutableList).removeAll { it.id == product.id } }

        // A copy of the list only; the Filter objects are shared, so the value removals below
        // change the result's filters too.
        val oldFilters = result.filters?.toList() ?: emptyList()
        val options = state.source
        val showFilters = state.source.showFilters ?: false
        val previousFilterValues = activeFilterValues

        // Drops values whose value is null and values whose name is null or blank.
        oldFilters.forEach { filter ->
            (filter.values as? MutableList)?.removeAll { it.value == null }
            (filter.values as? MutableList)?.removeAll { it.name == null }
            (filter.values as? MutableList)?.removeAll { it.name.isNullOrBlank() }
        }

        // With showFilters, taxon_ids filters stay, but any value equal to the current taxon's id
        // is removed, since that value is the current category. Without it, every taxon_ids filter
        // is dropped. Both branches then rebuild names, remove empty filters and drop the taxon
        // 1128 filter.
        val filters = if (showFilters) {
            val taxonFilters = oldFilters
                .filter { it.values?.isNotEmpty() == true }
                .removeSupplierFilterIfNeeded(options)
                .removeExcludedTaxonFilters(options.taxon)
            taxonFilters.propagateFilterNames()
            val taxon = options.taxon
            taxonFilters.forEach { filter ->
                (filter.values as? MutableList)?.removeAll { value -> taxon != null && value.value?.toLong() == taxon.id }
            }
            val shownFilters = taxonFilters.excludeEmptyFilters()
            shownFilters.removeCategoryFiltersIfNeeded(previousFilterValues)
            shownFilters.removeSupplierFilterIfNeeded(options).withoutTaxon1128Filter()
        } else {
            val taxonFilters = oldFilters
                .filter { it.values?.isNotEmpty() == true }
                .removeSupplierFilterIfNeeded(options)
                .filter { it.searchParam != "taxon_ids" }
                .removeExcludedTaxonFilters(options.taxon)
            taxonFilters.propagateFilterNames()
            val shownFilters = taxonFilters.excludeEmptyFilters()
            shownFilters.removeCategoryFiltersIfNeeded(previousFilterValues)
            shownFilters.withoutTaxon1128Filter()
        }

        this.filters = filters
        // This is a page count, the upper bound the scroll listener uses for page.
        totalProducts = result.totalPages
        products.addAll(result.products)
        // All products of the result go into products, but the adapter only receives the ones
        // visible in the catalog.
        productAdapter?.replaceProducts(result.products.filter { it.isVisibleInCatalog }, resetScroll)
        if (resetScroll) {
            resetScroll = false
        }

        // One bundle per accumulated product with a 1-based index. After two pages of 20, the
        // indices run 1 to 40. The list is logged under the current title text.
        val itemEvents = products
            .mapIndexed { index, product ->
                Bundle().apply {
                    putString(FirebaseAnalytics.Param.ITEM_NAME, product.name)
                    putLong("index", (index + 1).toLong())
                }
            }
            .toTypedArray()

        firebaseTracker().logViewItemList(binding.catalogTitle.text.toString(), itemEvents)
        analyticsTracker().trackListView(
            taxonBreadcrumb?.let { it.headerText ?: "" } ?: "Unknown taxon",
            ArrayList(result.products.map { it.id.toString() })
        )

        if (this.filters.isNotEmpty()) {
            // Active certificate filters without a name take it from a loaded product carrying that certificate.
            if (activeFilterValues.any { it.name.isNullOrEmpty() }) {
                val resultProducts = result.products
                activeFilterValues.filter { it.name.isNullOrEmpty() }.forEach { filterValue ->
                    val productWhoseFilterNameMissing = resultProducts.firstOrNull { product ->
                        product.certificates?.any { c -> c.id == filterValue.value?.toLong() } == true
                    }
                    filterValue.name = productWhoseFilterNameMissing?.certificates
                        ?.first { c -> c.id == filterValue.value?.toLong() }?.name
                }
            }
            binding.filterIconCard.setVisibleOrGone(false)
            // The first time filters exist the panel is built. Later results update its adapter in
            // place with the filters that have results and the current active values.
            filterView.let { fv ->
                if (fv == null) {
                    showFilterView()
                } else {
                    val filters = this.filters.filter {
                        if (it.totalResults != 0) {
                            return@filter true
                        }
                        return@filter false
                    }
                    val activeFilterValues = this.activeFilterValues
                    fv.adapter?.let { adapter ->
                        adapter.filters = filters
                        adapter.activeFilterValues = activeFilterValues
                        adapter.refresh()
                    }
                    fv.clearButton.setVisibleOrGone(activeFilterValues.isEmpty())
                }
            }
        } else {
            binding.filterIconCard.setVisibleOrGone(true)
        }
        if (activeFilterValues.isNotEmpty()) setLabelsVisible(false)
        // An empty result after loading completed requests the current page again through
        // viewModel.loadProducts.
        if (result.products.isEmpty() && productsLoaded) viewModel.loadProducts(state, page)
        // The panel slides in on its own only when the source asks for filters, there are some,
        // and the panel is not on screen yet.
        if (state.source.showFilters == true && this.filters.isNotEmpty()) {
            val fv = filterView
            if (fv != null && !fv.isVisibleOnScreen()) slideInFilterView()
        }

        val size = result.products.size

        if (state.source.source == CatalogProductSource.FAVORITES)
        {
            binding.catalogBlocker.setVisibleOrGone(true)
        }

        // The final visibility of the blocker and the list depends only on productsLoaded, set
        // last in this order.
        if(productsLoaded) {
            binding.catalogBlocker.setVisibleOrGone(false)
            binding.catalogList.setVisibleOrGone(true)
        } else {
            binding.catalogBlocker.setVisibleOrGone(true)
            binding.catalogList.setVisibleOrGone(false)
            if (activeFilterValues.isNotEmpty()) setLabelsVisible(false)
        }

        if(state.source.source == CatalogProductSource.FAVORITES) {
            setLabelsVisible(true)
        }

        // With zero or one product in this result, the filter icon card gets
        // setVisibleOrGone(true) whatever was set above.
        if(size <= 1) {
            binding.filterIconCard.setVisibleOrGone(true)
        }
    }

    /**
     * Scrolls so the list's top sits just under the subtaxon strip: a list y of 600 and a strip
     * height of 120 scroll to 480. It then fetches page 1 with the filters and sort, even when no
     * filter is active.
     */
    fun resetPagingAndReload() {
        binding.apply {
            val scrollY = catalogList.y.toInt() - subtaxonsTitlesRecycler.height
            catalogScroll.smoothScrollTo(0, scrollY)
        }
        resetScroll = true
        page = 1
        loadProducts()
    }

    /**
     * Unlike viewModel.loadProducts(state, page), this passes the active filters and the sort type
     * along with the current page.
     */
    private fun loadProducts() {
        viewModel.fetchFilteredProducts(page, activeFilterValues, state.source, sortType)
    }

    /**
     * first throws NoSuchElementException when no non-null entry has this id. The 100 ms delay
     * gives the strip time after the breadcrumb's notifyDataSetChanged before the scroll starts.
     */
    private suspend fun moveRecyclerToCurrentTaxonHeader(taxonId: Long) {
        val taxon = taxonList.first { it != null && it.id == taxonId }
        delay(100)
        binding.subtaxonsTitlesRecycler.smoothScrollToPosition(taxonList.indexOf(taxon))
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        screenTracker().trackScreen("Catalog")

        state.source.taxon?.let { taxonTitles().screenTitle(it, state.source.chosenTaxonId) }?.let { engagementTitle ->
            screenTracker().trackScreen(engagementTitle)
        }

        scope.launch {
            mainViewModel().categoryEvents.emit("all_categories")
        }

        binding.apply {
            catalogList.run {
                // A two-column grid with 2 dp spacing, padded at the top by the taxon title
                // height.
                layoutManager = GridLayoutManager(context, 2)
                addItemDecoration(
                    GridSpacingItemDecoration(UiHelper.dpToPx(contextLazy, 2f).toInt())
                )
                setTopPadding(contextLazy.resources.getDimensionPixelSize(R.dimen.catalog_taxon_title_height))
            }

            val bestsellerImg = state.source.taxon?.bestsellerImg

            if (state.source.source != CatalogProductSource.FAVORITES && state.source.source != CatalogProductSource.FAMILY_DISCOUNTS) {
                // A remote banner is used only for sources other than favourites and family
                // discounts, on API 28 and above, with a non-empty path that does not contain
                // "placehold".
                if (bestsellerImg != "" && bestsellerImg != null && !bestsellerImg.contains("placehold") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // The base URL ends in "/api/" and the path starts with "/". Joining them
                    // gives "api//img", removing "api/" leaves "//img", and replacing "//" with
                    // "/" also turns the scheme's "://" into ":/". replaceFirst then restores
                    // "://".
                    val bestsellerImgRealURL = preferences().getString("base_url", "https://www.shop.example/api/").get()
                        .plus(bestsellerImg).replace("api/", "").replace("//", "/").replaceFirst(":/", "://")
                    Glide.with(contextLazy)
                        .load(bestsellerImgRealURL)
                        .placeholder(R.drawable.category_banner_placeholder_fit)
                        .error(R.drawable.category_banner_placeholder_fit)
                        .into(catalogBanner)

                    // LightingColorFilter multiplies each RGB channel by 0xB7/0xFF and adds 0x10,
                    // so the banner is shown darker.
                    catalogBanner.setColorFilter(LightingColorFilter(0xb7b7b7, 0x101010))

                    catalogList.setTopPadding(30)
                    catalogBanner.setVisibleOrGone(false)
                } else {
                    catalogTitle.setVisibleOrGone(true)
                    catalogSubtitle.setVisibleOrGone(true)
                    // Any saved locale other than DE, EN or FR leaves the banner image as it is.
                    when (preferences().getString("user_selected_locale", "").get()) {
                        "DE" -> catalogBanner.setImageResource(R.drawable.banner_favorites_de)
                        "EN" -> catalogBanner.setImageResource(R.drawable.banner_favorites_en)
                        "FR" -> catalogBanner.setImageResource(R.drawable.banner_favorites_fr)
                    }
                }
            } else {
                catalogTitle.setVisibleOrGone(true)
                subtaxonsTitlesRecycler.setVisibleOrGone(true)
                if (state.source.source == CatalogProductSource.FAVORITES) {
                    when (preferences().getString("user_selected_locale", "").get()) {
                        "DE" -> catalogBanner.setImageResource(R.drawable.banner_favorites_de)
                        "EN" -> catalogBanner.setImageResource(R.drawable.banner_favorites_en)
                        "FR" -> catalogBanner.setImageResource(R.drawable.banner_favorites_fr)
                    }
                } else if (state.source.source == CatalogProductSource.FAMILY_DISCOUNTS) {
                    when (preferences().getString("user_selected_locale", "").get()) {
                        "DE" -> catalogBanner.setImageResource(R.drawable.banner_ff_de)
                        "EN" -> catalogBanner.setImageResource(R.drawable.banner_ff_en)
                        "FR" -> catalogBanner.setImageResource(R.drawable.banner_ff_fr)
                    }
                }
                catalogList.setTopPadding(30)
                catalogBanner.setVisibleOrGone(false)
            }
        }

        setSubtaxonTitles(true)

        refreshAdapter()

        productsLoaded = false

        if (state.source.certificateList != null) {
            // Certificate filters start without names, and handleProductListingResult fills them
            // from the certificates of loaded products.
            viewModel.filterValues = state.source.certificateList?.map { FilterValue(null, it.id.toInt()) } ?: emptyList()
        }

        if (state.source.source != CatalogProductSource.FAMILY_DISCOUNTS)
            // This makes the fragment share the view model's list object, so filters saved in
            // onDestroy come back when the fragment is recreated. The cast requires that object to
            // be an ArrayList.
            activeFilterValues = viewModel.filterValues as ArrayList<FilterValue>
        else
            viewModel.filterValues = emptyList()

        // Starts the request and the collector before observeState, so productsLoaded still holds
        // the false set above when the first results arrive.
        requestProductsAndSetDataCollector()

        binding.filterIconCard.setVisibleOrGone(state.source.source == CatalogProductSource.FAVORITES)

        binding.apply {
            filterLabelList.adapter = filterLabelAdapter
            filterLabelAdapter.onLabelSelected = onLabelClicked
            filterLabelAdapter.onClearAll = clearAllFilters

            // Covers every source, so each one gets a title.
            catalogTitle.text = when (state.source.source) {
                CatalogProductSource.SEARCH_HINT -> state.source.searchHint
                CatalogProductSource.TAXON -> state.source.taxon?.headerText
                CatalogProductSource.SUPPLIER -> state.source.supplier?.name
                CatalogProductSource.CERTIFICATE -> state.source.certificateList?.firstOrNull()?.name
                CatalogProductSource.RIBBON -> state.source.ribbon?.nameUi
                CatalogProductSource.FAVORITES -> getString(R.string.favorites_header)
                CatalogProductSource.FAMILY_DISCOUNTS -> getString(R.string.evtario_family_category_title)
            }

            catalogSubtitle.text = state.source.taxon?.headerBody ?: ""

            observeState()
            askAboutAgeFor(viewModel.events)

            // The first action reloads the current page without filters.
            errorView.setActions(
                { viewModel.loadProducts(state, page) },
                onRetry,
                retryAction,
            )
        }

        setOnButtonsClickListeners()
    }

    /**
     * Called when a result first has filters and from slideInFilterView. It builds the panel once,
     * sets it up with the filters that have results and current state, and adds it to
     * filterContainer on every call.
     */
    fun showFilterView() {
        if (filterView == null) {
            filterView = FilterView(requireContext(), null, 0)
        }
        filterView?.run {
            val filters = filters.filter {
                if (it.totalResults != 0) {
                    return@filter true
                }
                return@filter false
            }
            setup(
                filters,
                closeFilterView,
                onFilterItemSelected,
                activeFilterValues,
                self,
                clearAllFilters,
                sortType
            )
        }
        binding.filterContainer.addView(filterView)
    }

    /**
     * Showing the labels gives the list 6 dp side margins, which needs a LinearLayout parent.
     * Hiding them re-binds the label adapter and sets a label for every active value, with
     * nameless ones as empty strings.
     */
    fun setLabelsVisible(isVisible: Boolean) {
        binding.apply {
            filterLabelsContainer.setVisibleOrGone(isVisible)
        }
        if (isVisible) {
            binding.catalogList.run {
                val params = layoutParams as LinearLayout.LayoutParams
                params.setMargins(UiHelper.dpToPx(contextLazy, 6f).toInt(), 0, UiHelper.dpToPx(contextLazy, 6f).toInt(), 0)
                layoutParams = params
            }
        } else {
            filterLabelAdapter.run {
                binding.filterLabelList.adapter = this
                onLabelSelected = onLabelClicked
                onClearAll = clearAllFilters
                setLabels(activeFilterValues.map { it.name ?: "" }.toMutableList())
            }
        }
    }

    /**
     * A null sort falls back to relevance, not to the popular default, and the list reloads from
     * page 1.
     */
    override fun onSortSelected(sortType: SortType?) {
        this.sortType = sortType ?: SortType.SORT_RELEVANT
        resetPagingAndReload()
    }

    /**
     * Does nothing except for a TAXON source. On creation it rebuilds taxonList, defaults
     * chosenTaxonId to the taxon's id (or 0 with no taxon) and attaches a new header adapter.
     * Every call then syncs the selection.
     */
    private fun setSubtaxonTitles(onCreate: Boolean) {
        scope.launch {
            if (state.source.source != CatalogProductSource.TAXON) {
                return@launch
            }
            if (onCreate) {
                taxonList.clear()
                taxonList.add(state.source.taxon)
                state.source.taxon?.taxons?.let { taxonList.addAll(it) }

                state.source.chosenTaxonId = state.source.chosenTaxonId ?: state.source.taxon?.id ?: 0
                taxonBreadcrumb = SubtaxonHeadersAdapter(state.source.chosenTaxonId ?: 0, taxonList.toList(), showProductsForTaxon)
                binding.subtaxonsTitlesRecycler.run {
                    layoutManager = CenterLayoutManager(RecyclerView.HORIZONTAL)
                    adapter = taxonBreadcrumb
                }
            }
            updateTaxonSelection()
            if (taxonList.none { it != null }) binding.subtaxonsTitlesRecycler.setVisibleOrGone(true)
        }
    }

    /**
     * Replaces the fragment in main_content with a new one built from the same state object, so
     * the chosen taxon carries over. The filters come back through viewModel.filterValues, written
     * in onDestroy.
     */
    private fun recreateCurrentFragment() {
        scope.launch {
            parentFragmentManager.beginTransaction()
                .replace(R.id.main_content, create(state))
                .commit()
        }
    }

    private fun requestProductsAndSetDataCollector() {
        scope.launch {
            // The request is sent before collecting starts. collect then suspends for the lifetime
            // of scope. With no active filters, or on favourites, the current page loads as is;
            // otherwise paging restarts from the first page.
            if (activeFilterValues.isEmpty() || state.source.source == CatalogProductSource.FAVORITES) {
                viewModel.loadProducts(state, page)
            } else {
                resetPagingAndReload()
            }
            viewModel.productsFlow.collect { result -> handleProductListingResult(result) }
        }
    }

    /**
     * Keeps productsLoaded in step with the view model for as long as scope runs.
     */
    private fun observeState() {
        scope.launch {
            viewModel.isLoaded.collect { loaded -> productsLoaded = loaded }
        }
    }

    /**
     * A tap on the filter icon card slides the filter panel in, building it first if needed.
     */
    private fun setOnButtonsClickListeners() {
        binding.filterIconCard.let { card ->
            card.setClickListener {
                card.setVisibleOrGone(true)
                slideInFilterView()
            }
        }
    }

    /**
     * The adapter and scroll listener are created once per view, since onDestroyView clears the
     * adapter; each call shows placeholders. At the bottom, canScrollVertically(1) is false. With
     * page 2 of 3 that loads page 3, after which paging stops.
     */
    fun refreshAdapter() {
        if (productAdapter == null) {
            productAdapter = CatalogProductAdapter(showProductDetails, viewModel, reloadOnFavRemoved)
            binding.catalogList.adapter = productAdapter

            // Loads the next page once the end of the list is reached.
            binding.catalogScroll.setOnScrollChangeListener { scrollView, _, _, _, _ ->
                if (!scrollView.canScrollVertically(1) && page < totalProducts) {
                    page++
                    loadProducts()
                }
            }
        }
        productAdapter?.showPlaceholders()
    }

    /**
     * With no panel yet it builds one and calls itself once; the second call finds the panel and
     * animates it.
     */
    fun slideInFilterView() {
        val filterView = filterView

        if (filterView != null) {
            filterView.setVisibleOrGone(false)
            YoYo.with(Techniques.SlideInDown)
                .duration(350L)
                .repeat(0)
                .playOn(filterView)
            screenTracker().trackScreen("Filters")
            logScreenView("Filters")
        } else {
            showFilterView()
            slideInFilterView()
        }
    }

    override fun onDestroy() {
        // This hands the active values to the view model for the next instance. Nameless values
        // are then removed from that same list object, so they are not carried over.
        viewModel.filterValues = activeFilterValues
        productsLoaded = false

        activeFilterValues.removeAll { it.name.isNullOrEmpty() }

        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the adapter makes the next refreshAdapter build a new one and attach a new
        // scroll listener to the new view.
        productAdapter = null
    }
}
