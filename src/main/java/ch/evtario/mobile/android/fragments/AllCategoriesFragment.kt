/*
 * Shows the full list of catalog categories and turns a tap on one into an
 * "open_catalog_by_source" event for the main view model. getAndSetTaxons reads the taxons from
 * the repository on an IO coroutine, puts placeholder entries for favorites and the family
 * category first, and hands the list with onTaxonClick to a TaxonListAdapter. taxonsJob holds the
 * running load so onDestroyView can cancel it.
 */
package ch.evtario.mobile.android.fragments

import android.os.Bundle
import android.view.View
import ch.evtario.mobile.android.BaseFragment
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.Taxon
import ch.evtario.mobile.android.coroutineExceptionHandler
import ch.evtario.mobile.android.databinding.FragmentAllCategoriesBinding
import ch.evtario.mobile.android.ui.catalog.CatalogState
import ch.evtario.mobile.android.ui.catalog.catalog_products.CatalogProductSource
import ch.evtario.mobile.android.ui.catalog.catalog_products.ProductsSourceWithData
import ch.evtario.mobile.android.utils.TaxonListAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AllCategoriesFragment :
    BaseFragment<FragmentAllCategoriesBinding>(FragmentAllCategoriesBinding::inflate) {

    /**
     * Most recent load started by getAndSetTaxons; each run, retries included, replaces it.
     */
    private var taxonsJob: Job? = null

    /**
     * Placeholders are recognised by display name, not by their -1 and -2 ids, so any taxon whose
     * name equals one of these strings takes the same branch.
     */
    val onTaxonClick: (Taxon) -> Unit = { clickedTaxon ->
        if (clickedTaxon.name == getString(R.string.favorites_header)) {
            scope.launch {
                // Favorites need a signed-in user; otherwise a login request is emitted instead of
                // opening the catalog.
                if (!mainViewModel().isLoggedIn()) {
                    mainViewModel().loginRequests.emit("login_request")
                } else {
                    mainViewModel().catalogEvents.emit(
                        Pair(
                            "open_catalog_by_source",
                            CatalogState(
                                ProductsSourceWithData(
                                    source = CatalogProductSource.FAVORITES
                                )
                            )
                        )
                    )
                }
            }
        } else if (clickedTaxon.name == getString(R.string.evtario_family_category_title)) {
            scope.launch {
                // Falls back to the second id when the first lookup yields null; the taxon passed
                // on is still null if both miss.
                val familySubscriptionsTaxon = taxonRepository().findTaxonById(241L)
                    ?: taxonRepository().findTaxonById(1508L)
                mainViewModel().catalogEvents.emit(
                    Pair(
                        "open_catalog_by_source",
                        CatalogState(
                            ProductsSourceWithData(
                                source = CatalogProductSource.FAMILY_DISCOUNTS,
                                taxon = familySubscriptionsTaxon
                            )
                        )
                    )
                )
            }
        } else
            scope.launch {
                // resolveTaxon supplies the taxon to open (first) and its path (second), while the
                // clicked id is kept as the root.
                val pair = taxonRepository().resolveTaxon(clickedTaxon)

                mainViewModel().catalogEvents.emit(
                    Pair(
                        "open_catalog_by_source",
                        CatalogState(
                            ProductsSourceWithData(
                                source = CatalogProductSource.TAXON,
                                taxon = pair.first,
                                rootTaxonId = clickedTaxon.id,
                                taxonPath = pair.second
                            )
                        )
                    )
                )
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        analytics().trackScreen("AllCategories")

        scope.launch {
            mainViewModel().fragmentEvents.emit("all_categories")
        }

        getAndSetTaxons()
    }

    override fun onDestroyView() {
        // Stops a load that is still running when the view goes away.
        taxonsJob?.cancel()
        taxonsJob = null
        super.onDestroyView()
    }

    // Reloads the taxons and retries after a short wait
    private suspend fun fetchTaxonsFlatten() {
        mainViewModel().taxonLoader.load()
        // Loading stays shown through the wait, since setLoading(false) is only reached once the
        // list is built.
        delay(2000L)
        getAndSetTaxons()
    }

    fun getAndSetTaxons() {
        // Runs in its own scope rather than the fragment's, so cancelling taxonsJob in
        // onDestroyView is what stops it.
        taxonsJob = CoroutineScope(Dispatchers.IO + SupervisorJob() + coroutineExceptionHandler).launch {
            setLoading(true)
            // Copied into a mutable list so the reordering and inserts below leave the
            // repository's list in its order.
            val taxons = taxonRepository().taxons.toMutableList()
            val taxonSize = taxons.size

            // Zero or one taxon counts as not loaded: a reload is triggered and this method runs
            // again after the wait.
            if (taxonSize == 0 || taxonSize == 1) {
                fetchTaxonsFlatten()
            } else {

                // Taxon 1165 is moved to the top and gets its name as header
                val milkTaxon = taxons.firstOrNull { it.id == 1165L }
                milkTaxon?.let {
                    // headerText is set on the shared Taxon object, so the change is also seen
                    // through the repository's list.
                    it.headerText = it.name
                    taxons.remove(it)
                    taxons.add(INITIAL_INDEX, it)
                }

                val favorites = requireContext().getString(R.string.favorites_header)
                val evtarioCategory =
                    requireContext().getString(R.string.evtario_family_category_title)

                // Placeholder entries for the favorites and the family category
                val favoritesTaxon = Taxon(
                    -1L, 0L, emptyList(), "", favorites, favorites, "", 0L, emptyList(), -1L, ""
                )
                val subscriptionsTaxon = Taxon(
                    -2L, 0L, emptyList(), "", evtarioCategory, evtarioCategory, "", 0L, emptyList(), -1L, ""
                )
                // Example: [A, B, 1165, C] becomes [1165, A, B, C] after the move and [favorites,
                // family, 1165, A, B, C] after these two inserts.
                taxons.add(INITIAL_INDEX, favoritesTaxon)
                taxons.add(INITIAL_INDEX + 1, subscriptionsTaxon)

                scope.launch {
                    // context?.let leaves the adapter null if the fragment has no context when
                    // this runs.
                    binding!!.mainViewTaxonRecycler.adapter =
                        context?.let {
                            TaxonListAdapter(it, taxons, onTaxonClick)
                        }
                }

                setLoading(false)
            }
        }
    }

    companion object {
        /**
         * Position from which the moved taxon and the two placeholders are inserted.
         */
        const val INITIAL_INDEX = 0
    }
}
