/*
 * Robolectric tests of the shop's catalog as a user reaches it from MainActivity's bottom
 * navigation. They cover the categories tab, a category's product list with its sorts and label
 * filter, favourites, adult-only products and search. The backend is created as a field, and JUnit
 * builds a new test instance for every test, so each test gets its own backend, stopped in the
 * After method. The helpers screen and names read the live fragment in main_content and its
 * adapter's products, and openCatalog and openSearch wait until their screens have content before
 * returning them.
 */
package ch.evtario.mobile.android.fragments

import android.app.AlertDialog
import android.preference.PreferenceManager
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.AppHost
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.activities.MainActivity
import ahoy.JsonUtils
import ch.evtario.mobile.android.ui.catalog.catalog_products.CatalogProductAdapter
import ch.evtario.mobile.android.view.FilterView
import com.fredporciuncula.flow.preferences.FlowSharedPreferences
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.junit.After
import org.koin.core.context.GlobalContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

/** The catalog's screens, driven from the app's start as a user reaches them. */
@RunWith(RobolectricTestRunner::class)
class CatalogTest {
    /**
     * The backend starts as each test instance is built, before the test method runs.
     */
    private val backend = AppHost.startBackend()

    @After
    fun stopBackend() = backend.stop()

    @Test
    fun theCategoriesTabListsFavouritesFamilyDiscountsAndTheShopsTopCategories() {
        val activity = AppHost.launch().get()
        activity.viewBinding.bottomNavigation.selectedItemId = R.id.all_categories
        val screen = screen<AllCategoriesFragment>(activity)
        // More than two labels means the two fixed entries plus at least one category from the
        // shop have loaded.
        AppHost.settle { screen()?.let { labels(it.binding.mainViewTaxonRecycler) }.orEmpty().size > 2 }

        // The root category is the one without a parent; the tab lists its children.
        val root = backend.store.taxons.first { it.parent == null }
        // The repository nests the flat list read backwards, so the shop's last category comes first.
        val expected = listOf("Favourites", "Family discounts") + root.children.map { it.name }.reversed()
        assertEquals(expected, labels(screen()!!.binding.mainViewTaxonRecycler))
        assertTrue(activity.viewBinding.bottomNavigation.menu.findItem(R.id.all_categories).isChecked)
    }

    @Test
    fun aCategoryShowsItsProductsFromTheShopMostPopularFirst() {
        val catalog = openCatalog("Früchte & Gemüse")

        // Fruit and vegetables: the products of both subcategories, by popularity.
        assertEquals(listOf("Tafeläpfel, Bio", "Bananen", "Cherry-Tomaten", "Karotten", "Kartoffeln festkochend", "Birnen"), names(catalog))
        // The header shows the catalog's title text, not the category name that was tapped.
        assertEquals("Frisch vom Feld", catalog.binding.catalogTitle.text.toString())
        assertTrue(catalog.binding.catalogList.isShown)
    }

    @Test
    fun theCheapestSortReordersTheListAndALabelFilterNarrowsIt() {
        val catalog = openCatalog("Früchte & Gemüse")
        val filters = openFilters(catalog)

        filters.findViewById<View>(R.id.sorting_chf_container).performClick()
        // Waits for the cheapest product to come first, then checks the whole order.
        AppHost.settle { names(catalog).firstOrNull() == "Karotten" }
        assertEquals(listOf("Karotten", "Bananen", "Cherry-Tomaten", "Birnen", "Tafeläpfel, Bio", "Kartoffeln festkochend"), names(catalog))

        // The labels the stand-in counted in this list: "Bio" holds two of its products.
        val labels = filters.findViewById<RecyclerView>(R.id.filter_recycler).children
            .first { it.findViewById<TextView>(R.id.filter_list_item_header).text.toString() == "Labels" }
        // Expands the Labels group so its values and their counts are laid out.
        labels.findViewById<View>(R.id.filter_item_container).performClick()
        // A fixed pause for the expanded group's rows to be bound.
        AppHost.settle(1000)
        val bio = labels.findViewById<RecyclerView>(R.id.filter_list_item_recycler).children
            .first { it.findViewById<TextView>(R.id.filter_value).text.toString() == "Bio" }
        assertEquals("(2)", bio.findViewById<TextView>(R.id.filter_value_amount).text.toString())
        bio.findViewById<CheckBox>(R.id.filter_cb).performClick()
        // The filter narrows the list to the two products the Bio label counts.
        AppHost.settle { names(catalog).size == 2 }
        assertEquals(listOf("Bananen", "Tafeläpfel, Bio"), names(catalog))
    }

    @Test
    fun thePriceSortTappedAgainAfterAnotherSortStartsCheapestFirst() {
        val catalog = openCatalog("Früchte & Gemüse")
        val filters = openFilters(catalog)

        filters.findViewById<View>(R.id.sorting_chf_container).performClick()
        AppHost.settle { names(catalog).firstOrNull() == "Karotten" }
        // Switching to the popular sort first means the price sort's next tap follows another
        // sort.
        filters.findViewById<View>(R.id.sorting_popular_container).performClick()
        AppHost.settle { names(catalog).firstOrNull() == "Tafeläpfel, Bio" }
        filters.findViewById<View>(R.id.sorting_chf_container).performClick()
        // A longer time limit for the third re-sort, which must again start with the cheapest
        // product.
        AppHost.settle(5000) { names(catalog).firstOrNull() == "Karotten" }

        assertEquals("Karotten", names(catalog).firstOrNull())
    }

    @Test
    fun aHeartTappedWhileTheSortedListLoadsLeavesTheSortedList() {
        AppHost.signIn(backend, "anna@shop.example")
        val catalog = openCatalog("Früchte & Gemüse")
        val filters = openFilters(catalog)

        filters.findViewById<View>(R.id.sorting_chf_container).performClick()
        // The heart is tapped right after the sort is chosen, before the sorted list has arrived.
        card(catalog, "Bananen").findViewById<View>(R.id.item_product_fav_button).performClick()
        AppHost.settle { names(catalog).firstOrNull() == "Karotten" }

        assertEquals(listOf("Karotten", "Bananen", "Cherry-Tomaten", "Birnen", "Tafeläpfel, Bio", "Kartoffeln festkochend"), names(catalog))
    }

    @Test
    fun aSignedInUsersHeartMarksTheProductInTheShopAndTheFavouritesListShowsIt() {
        AppHost.signIn(backend, "anna@shop.example")
        // The live list in the backend store, polled below once the heart has been tapped.
        val favourites = backend.store.user("anna@shop.example")!!.favorites
        // The home screen stores the user's favourites as it loads them.
        val activity = AppHost.launch().get()
        // The preferences object comes from Koin's global context, and get on the returned
        // preference reads its current value each time.
        val stored = GlobalContext.get().get<FlowSharedPreferences>().getString("user favorites", "")
        // The catalog is opened only after the favourites are stored, so the apples' heart starts
        // from the user's list.
        AppHost.settle { stored.get().isNotEmpty() }
        val catalog = openCatalog("Früchte & Gemüse", activity)

        val apples = catalog.binding.catalogList.children.first {
            it.findViewById<TextView>(R.id.item_product_title).text.toString() == "Tafeläpfel, Bio"
        }
        apples.findViewById<View>(R.id.item_product_fav_button).performClick()
        AppHost.settle { 101L in favourites }
        // The new favourite is added after the ones the user already had.
        assertEquals(listOf(106L, 110L, 112L, 101L), favourites)

        val favouritesList = openCatalog("Favourites", activity)
        // Compared as a set, so the order of the favourites list does not matter.
        assertEquals(setOf("Bergkäse mild", "Ruchbrot", "Apfelsaft naturtrüb", "Tafeläpfel, Bio"), names(favouritesList).toSet())
    }

    @Test
    fun aTapOnAnAdultsOnlyProductInItsCategoryAsksTheAgeAndAddsItOnlyAfterYes() {
        val catalog = openCatalog("Getränke")
        // Tapping the product image adds it to the cart, but this adult-only product first asks
        // for the user's age.
        card(catalog, "Pinot Noir").findViewById<View>(R.id.item_product_image).performClick()
        AppHost.settle { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // The local cart keys its products by id as strings, and nothing is in it before the
        // answer.
        assertNull(cartProducts()["113"])

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.settle { cartProducts()["113"] != null }
        // After yes, only this product is in the cart.
        assertEquals(listOf("113"), cartProducts().keys.toList())
    }

    @Test
    fun aGuestsProductCardsShowNoHeartWhichSigningInBringsBack() {
        val guests = openCatalog("Früchte & Gemüse")
        // The guest's card shows no heart.
        assertFalse(card(guests, "Bananen").findViewById<View>(R.id.item_product_fav_button).isShown)

        AppHost.signIn(backend, "anna@shop.example")
        // openCatalog launches a new activity by default, so this list is built after sign-in.
        val users = openCatalog("Früchte & Gemüse")
        assertTrue(card(users, "Bananen").findViewById<View>(R.id.item_product_fav_button).isShown)
    }

    @Test
    fun theSearchShowsTheShopsProductsAndCategoryHintsForTheTypedTextAndAHintOpensItsCatalog() {
        val activity = AppHost.launch().get()
        val search = openSearch(activity)
        // Setting the text is enough to start the search; nothing is submitted.
        search.binding.searchTextInput.setText("käse")
        val products = search.binding.searchResultProductsList
        val hints = search.binding.searchResultHintsAndCategoriesList
        AppHost.settle { products.childCount > 0 && hints.childCount > 0 }

        // The cheese dairy's products, most popular first, and the cheese category.
        val found = products.children.map { it.findViewById<TextView>(R.id.item_product_title).text.toString() }.toList()
        assertEquals(listOf("Vollmilch", "Bergkäse mild", "Naturjoghurt"), found)
        // single fails unless exactly one hint is shown.
        val hint = hints.children.single()
        assertEquals("Käse", hint.findViewById<TextView>(R.id.search_result_hint_text).text.toString())

        hint.performClick()
        val catalog = screen<CatalogFragment>(activity)
        AppHost.settle { catalog()?.let { names(it).isNotEmpty() } == true }
        assertEquals(listOf("Bergkäse mild"), names(catalog()!!))
    }

    @Test
    fun aSearchThatFindsNothingSaysSoAndOffersAllCategories() {
        val activity = AppHost.launch().get()
        val binding = openSearch(activity).binding
        binding.searchTextInput.setText("zucchini")
        AppHost.settle { binding.searchNotFoundResults.isShown }

        assertEquals("Nothing found for “zucchini”", binding.searchNotFoundText.text.toString())
        binding.searchNotFoundButton.performClick()
        AppHost.settle { screen<AllCategoriesFragment>(activity)() != null }
        assertTrue(activity.viewBinding.bottomNavigation.menu.findItem(R.id.all_categories).isChecked)
    }

    @Test
    fun aSearchThatCannotReachTheShopShowsTheErrorNotNothingFound() {
        val activity = AppHost.launch().get()
        val binding = openSearch(activity).binding
        // The backend is stopped after the search screen opens, so the search request fails.
        backend.stop()
        binding.searchTextInput.setText("käse")
        AppHost.settle { binding.searchErrorRetry.isShown || binding.searchNotFoundResults.isShown }
        // An extra second lets a late "nothing found" appear before the check.
        AppHost.settle(1000)

        assertTrue(binding.searchErrorRetry.isShown)
        assertFalse(binding.searchNotFoundResults.isShown)
    }

    @Test
    fun aGuestsTapOnFavouritesAsksForTheLoginInsteadOfOpeningThem() {
        val activity = AppHost.launch().get()
        val events = mutableListOf<Any>()
        // Collection starts before the tap so that no event emitted by it is missed.
        activity.lifecycleScope.launch { activity.mainActivityViewModel.navigationEvents.collect { events += it } }
        activity.viewBinding.bottomNavigation.selectedItemId = R.id.all_categories
        val categories = screen<AllCategoriesFragment>(activity)
        // The first row of the categories list is the Favourites entry.
        fun favourites() = categories()?.binding?.mainViewTaxonRecycler?.children?.firstOrNull()
        AppHost.settle { favourites() != null }
        favourites()!!.performClick()
        AppHost.settle { events.isNotEmpty() }

        // The only event is the login request, and the categories tab stays open.
        assertEquals(listOf<Any>("login_request"), events)
        assertTrue(screen<AllCategoriesFragment>(activity)() != null)
    }

    /** Opens the search tab and waits for its screen. */
    private fun openSearch(activity: MainActivity): SearchFragment {
        activity.viewBinding.bottomNavigation.selectedItemId = R.id.search
        val search = screen<SearchFragment>(activity)
        AppHost.settle { search() != null }
        return search()!!
    }

    /** Opens the catalog of the category named [name] from the Categories tab, once its products show. */
    private fun openCatalog(name: String, activity: MainActivity = AppHost.launch().get()): CatalogFragment {
        activity.viewBinding.bottomNavigation.selectedItemId = R.id.all_categories
        val categories = screen<AllCategoriesFragment>(activity)
        // A local function, so each poll searches the rows bound at that moment.
        fun row() = categories()?.binding?.mainViewTaxonRecycler?.children
            ?.firstOrNull { it.findViewById<TextView>(R.id.taxon_list_item_label).text.toString() == name }
        AppHost.settle { row() != null }
        row()!!.performClick()
        val catalog = screen<CatalogFragment>(activity)
        // Returns only once products are listed and the list is visible.
        AppHost.settle { catalog()?.let { names(it).isNotEmpty() && it.binding.catalogList.isShown } == true }
        return catalog()!!
    }

    /** Opens the catalog's filter and sort sheet, once it shows. */
    private fun openFilters(catalog: CatalogFragment): FilterView {
        catalog.binding.filterIconCard.performClick()
        // The filter view exists only after the icon is tapped.
        val filters = catalog.filterView!!
        AppHost.settle { filters.isShown }
        return filters
    }

    /**
     * Searches only the rows currently attached to the list, and throws when no card has the given
     * title.
     */
    private fun card(catalog: CatalogFragment, name: String): View = catalog.binding.catalogList.children
        .first { it.findViewById<TextView>(R.id.item_product_title).text.toString() == name }

    /**
     * Parses the cart stored in preferences; the !! on both reads throws if no cart has been
     * stored.
     */
    private fun cartProducts() = JsonUtils.parseLocalCart(
        PreferenceManager.getDefaultSharedPreferences(AppHost.app).getString("flow_local_cart", "")!!)!!.cartProducts

    /**
     * Reads the adapter's data, not the views, so rows off screen count too. Entries with id 0 are
     * skipped, while null entries stay and give a null name.
     */
    private fun names(catalog: CatalogFragment): List<String?> =
        (catalog.binding.catalogList.adapter as CatalogProductAdapter).products.filter { it?.id != 0L }.map { it?.name }

    /**
     * Returns a lambda that reads main_content each time it is called, and the safe cast yields
     * null while another fragment is shown.
     */
    private inline fun <reified F> screen(activity: MainActivity): () -> F? =
        { activity.supportFragmentManager.findFragmentById(R.id.main_content) as? F }

    /**
     * Only the bound rows are read, in screen order.
     */
    private fun labels(list: RecyclerView): List<String> =
        list.children.map { it.findViewById<TextView>(R.id.taxon_list_item_label).text.toString() }.toList()
}
