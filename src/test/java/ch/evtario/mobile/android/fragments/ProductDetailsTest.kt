/*
 * Drives the main activity as a user would: the bottom navigation opens all categories, a category
 * row opens its catalog, and a product card opens the details screen. Each step is checked against
 * a local shop backend, which is started once per test instance and stopped after each test.
 * `openDetails` chains `openCatalog`, `card` and `screen`. The fragment in `main_content` is
 * replaced on every navigation, so helpers return lambdas or look it up again rather than keep one
 * reference. Cart checks read either the backend's cart or the local cart kept as JSON in default
 * preferences. The producer tests go on to the producer's page, its map intent and a parcel round
 * trip of the producer catalog's arguments.
 */
package ch.evtario.mobile.android.fragments

import ahoy.JsonUtils
import android.app.AlertDialog
import android.os.Parcel
import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import ch.evtario.mobile.android.AppHost
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.activities.MainActivity
import ch.evtario.mobile.android.api.LocalCart
import ch.evtario.mobile.android.ui.catalog.CatalogState
import ch.evtario.mobile.android.ui.catalog.catalog_products.CatalogProductAdapter
import java.math.BigDecimal
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** A product's details, opened from a category's product list as a user does, and its producer's page. */
@RunWith(RobolectricTestRunner::class)
class ProductDetailsTest {
    /**
     * JUnit 4 builds a new test instance for every test method, so each test gets its own backend
     * here, and `stopBackend` ends it.
     */
    private val backend = AppHost.startBackend()

    @After
    fun stopBackend() = backend.stop()

    @Test
    fun aProductTappedInACategoryShowsItsDetailsFromTheShop() {
        // With the default arguments, `openDetails` launches a fresh activity and uses the fruit
        // and vegetable category.
        val details = openDetails("Tafeläpfel, Bio")

        assertEquals("Tafeläpfel, Bio", details.binding.nameText.text.toString())
        // `BigDecimal.equals` compares scale as well as value, so the view must return exactly
        // 4.90 with two decimals; 4.9 would fail.
        assertEquals(BigDecimal("4.90"), details.binding.regularPriceView.getPrice())
        // The producer block names the shop's supplier of the apples.
        assertEquals("Obsthof Rebhalde", details.binding.totalText.text.toString())
        // `rightLayout` being shown is the same loaded-state signal that `openDetails` waits for.
        assertTrue(details.binding.rightLayout.isShown)
        // A short property is listed beside its name, a long one below it.
        val short = details.binding.secondRecyclerView.getChildAt(0)
        // Name and value are joined with one space so that a single string covers both views of
        // the first short-property row.
        assertEquals("Herkunft Thurgau", short.findViewById<TextView>(R.id.product_property_name).text.toString() + " " +
            short.findViewById<TextView>(R.id.product_property_value).text)
        // The first row of the long-property list is checked only by its name.
        val long = details.binding.recyclerView.getChildAt(0)
        assertEquals("Lagerung", long.findViewById<TextView>(R.id.product_complex_property_name).text.toString())
        // Each property list must hold exactly one row, so no property ends up in both lists.
        assertEquals(listOf(1, 1), listOf(details.binding.secondRecyclerView.childCount, details.binding.recyclerView.childCount))
    }

    @Test
    fun thePlusOnTheDetailsAddsTheProductToTheShopsCartAndTheBadgeShowsTheNewTotal() {
        // The backend's cart is seeded before the activity launches, so the app starts with the
        // existing line that the closing comment prices at 6.80.
        val cart = AppHost.storeCart(backend, 106L to 1)
        // `storeCart` returns the backend's cart object; the assertions below read its line items
        // and total.
        val activity = AppHost.launch().get()
        val details = openDetails("Tafeläpfel, Bio", activity)

        // The plus button lives inside the quantity view `variantView`, not directly in the
        // fragment's binding.
        details.binding.variantView.findViewById<View>(R.id.view_increase_decrease_plus_button).performClick()
        // `badge` is a lambda, so every call reads the badge again; `getBadge` can return null
        // before any badge exists, and the safe calls then yield null instead of throwing.
        val badge = { activity.viewBinding.bottomNavigation.getBadge(R.id.cart)?.text?.toString() }
        // Both conditions must hold: the backend cart contains product 101, and the badge shows
        // the new total. `toPlainString` writes 11.70 without exponent notation, matching the
        // badge text.
        AppHost.settle { cart.lineItems.any { it.product.id == 101L } && badge() == cart.itemTotal.toPlainString() }

        // 200 g cheese (6.80) and 1 kg apples (4.90), priced by the shop.
        assertEquals(BigDecimal("11.70"), cart.itemTotal)
        assertEquals("11.70", badge())
    }

    @Test
    fun theDetailsPlusOnAnAdultsOnlyProductAsksTheAgeFirstAndAddsItOnlyAfterYes() {
        // The adults-only wine is listed under the drinks category, so the default category is
        // overridden.
        val details = openDetails("Pinot Noir", category = "Getränke")
        details.binding.variantView.findViewById<View>(R.id.view_increase_decrease_plus_button).performClick()
        // The tap should raise the age question before anything is added.
        AppHost.settle { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // The local cart is keyed by the product id as a string; a null entry means nothing was
        // stored yet.
        assertNull(storedCart().cartProducts["113"])
        // The quantity counter stays at 0 while the question is open.
        assertEquals(0, details.binding.variantView.currentValue)

        // The positive button is the "yes" answer that allows the add.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Both the stored cart and the counter are awaited, because the cart write and the view
        // update can complete at different times.
        AppHost.settle { storedCart().cartProducts["113"] != null && details.binding.variantView.currentValue == 1 }
        // The stored line carries the selected variant's price of 14.50.
        assertEquals(BigDecimal("14.50"), storedCart().cartProducts["113"]!!.selectedVariant!!.price)
        assertEquals(1, details.binding.variantView.currentValue)
    }

    @Test
    fun aLoadThatFailsShowsTheErrorAndItsRetryLoadsTheProduct() {
        // The catalog is opened while the backend runs, so only the details load sees the outage.
        val activity = AppHost.launch().get()
        val catalog = openCatalog("Früchte & Gemüse", activity)
        // The port is kept so that the backend can come back at the same address the app already
        // uses.
        val port = backend.port
        backend.stop()
        card(catalog, "Bananen")!!.performClick()
        // `screen` returns a lookup lambda, because the details fragment appears only after the
        // card tap.
        val details = screen(activity)
        AppHost.settle { details()?.binding?.errorView?.isShown == true }
        // An empty name confirms that no product data reached the screen before the error.
        assertTrue(details()!!.binding.nameText.text.isEmpty())

        // The restart happens before the retry tap, so the retry's request is answered.
        backend.start(port)
        val retry = details()!!.binding.errorView.findViewById<View>(R.id.error_loading_button_retry)
        assertTrue(retry.isShown)
        retry.performClick()
        AppHost.settle { details()!!.binding.nameText.text.toString() == "Bananen" }
        assertEquals("Bananen", details()!!.binding.nameText.text.toString())
        // After the retry, the error view is hidden and the loaded layout is shown together.
        assertTrue(!details()!!.binding.errorView.isShown && details()!!.binding.rightLayout.isShown)
    }

    @Test
    fun theProducerButtonOnTheDetailsOpensTheProducersPageWithItsProductsFromTheShop() {
        val activity = AppHost.launch().get()
        val details = openDetails("Tafeläpfel, Bio", activity)

        // In this layout, `badgeLabel` is the producer button.
        details.binding.badgeLabel.performClick()
        fun producer() = activity.supportFragmentManager.findFragmentById(R.id.main_content) as? ProducerDetailsFragment
        // Entries with id 0 are dropped, and null entries map to null names. `orEmpty` returns an
        // empty list while the fragment or its adapter is missing, which keeps the `isNotEmpty`
        // wait below false.
        fun products() = (producer()?.binding?.producerProductsList?.adapter as? CatalogProductAdapter)
            ?.products?.filter { it?.id != 0L }?.map { it?.name }.orEmpty()
        // The page counts as ready only when its main view is shown and the product list has real
        // entries.
        AppHost.settle { producer()?.binding?.producerDetailsMainView?.isShown == true && products().isNotEmpty() }

        assertEquals("Obsthof Rebhalde", producer()!!.binding.producerName.text.toString())
        assertEquals("Obst und Most aus eigenen Hochstammbäumen.", producer()!!.binding.producerDetails.text.toString())
        // The orchard's products in the shop, most popular first.
        assertEquals(setOf("Tafeläpfel, Bio", "Bananen", "Apfelsaft naturtrüb", "Pinot Noir"), products().toSet())
    }

    @Test
    fun theProducersMapButtonShowsItsPlaceInGoogleMaps() {
        val activity = AppHost.launch().get()
        val producer = openOrchard(activity)

        // The map button starts an external activity, which Robolectric records instead of
        // running.
        producer.binding.viewMapLinear.performClick()

        // `nextStartedActivity` returns the most recent recorded intent from this activity.
        val map = shadowOf(activity).nextStartedActivity
        // The geo URI carries latitude and longitude with four decimals.
        assertEquals("geo:47.5600,9.1000", map.data.toString())
        // The intent's package pins it to the maps app rather than letting the system choose.
        assertEquals("com.google.android.apps.maps", map.`package`)
    }

    @Test
    fun theProducersCatalogKeepsItsProducerThroughTheParcelOfASavedScreen() {
        val activity = AppHost.launch().get()
        val producer = openOrchard(activity)
        // The producer's products button opens a `CatalogFragment` scoped to this producer.
        producer.binding.openProducerProducts.performClick()
        fun catalog() = activity.supportFragmentManager.findFragmentById(R.id.main_content) as? CatalogFragment
        AppHost.settle { catalog() != null }

        // Android parcels a screen's arguments with its saved state and reads them back when the app
        // returns after its process was ended; the shop sends the producer with no regions or flag.
        val parcel = Parcel.obtain()
        // Writing the fragment's arguments into a parcel and reading them back repeats what
        // Android does to a saved screen.
        parcel.writeBundle(catalog()!!.requireArguments())
        // The read position must be rewound to 0 after writing; otherwise `readBundle` starts at
        // the end of the data.
        parcel.setDataPosition(0)
        // The class loader of `CatalogState` is passed so the bundle can recreate that parcelable.
        // The typed `getParcelable` overload then casts it.
        val restored = parcel.readBundle(CatalogState::class.java.classLoader)!!.getParcelable("arg_state", CatalogState::class.java)
        // The parcel goes back to the pool only after the bundle has been read.
        parcel.recycle()
        // The producer must survive the round trip, even though the shop sent it without regions
        // or flag.
        assertEquals("Obsthof Rebhalde", restored!!.source.supplier!!.name)
    }

    /** Opens the orchard's page from the apples' producer button, once its name shows. */
    private fun openOrchard(activity: MainActivity): ProducerDetailsFragment {
        openDetails("Tafeläpfel, Bio", activity).binding.badgeLabel.performClick()
        fun producer() = activity.supportFragmentManager.findFragmentById(R.id.main_content) as? ProducerDetailsFragment
        AppHost.settle { producer()?.binding?.producerName?.text?.toString() == "Obsthof Rebhalde" }
        return producer()!!
    }

    /** Opens the details of the product named [name] from the catalog of [category], once they show. */
    private fun openDetails(name: String, activity: MainActivity = AppHost.launch().get(), category: String = "Früchte & Gemüse"): ProductDetailsFragment {
        card(openCatalog(category, activity), name)!!.performClick()
        val details = screen(activity)
        // Waiting for both the matching name and the loaded layout rules out a screen that still
        // shows a previous product or a spinner.
        AppHost.settle { details()?.binding?.nameText?.text?.toString() == name && details()!!.binding.rightLayout.isShown }
        return details()!!
    }

    /**
     * Opens a category's catalog through the bottom navigation and returns it once at least one
     * product card has a title.
     */
    private fun openCatalog(name: String, activity: MainActivity): CatalogFragment {
        activity.viewBinding.bottomNavigation.selectedItemId = R.id.all_categories
        // `row` searches the recycler's laid-out children again on each call, because the list is
        // filled asynchronously.
        fun row() = (activity.supportFragmentManager.findFragmentById(R.id.main_content) as? AllCategoriesFragment)
            ?.binding?.mainViewTaxonRecycler?.children
            ?.firstOrNull { it.findViewById<TextView>(R.id.taxon_list_item_label).text.toString() == name }
        AppHost.settle { row() != null }
        row()!!.performClick()
        fun catalog() = activity.supportFragmentManager.findFragmentById(R.id.main_content) as? CatalogFragment
        // The catalog counts as loaded only when some card shows a non-empty title, not merely
        // when the fragment exists.
        AppHost.settle { catalog()?.binding?.catalogList?.children?.any { it.findViewById<TextView>(R.id.item_product_title).text.isNotEmpty() } == true }
        return catalog()!!
    }

    /**
     * Only children currently laid out by the `RecyclerView` are searched, so a product that has
     * not been laid out is not found and the result is null.
     */
    private fun card(catalog: CatalogFragment, name: String): View? =
        catalog.binding.catalogList.children.firstOrNull {
            it.findViewById<TextView>(R.id.item_product_title).text.toString() == name
        }?.findViewById(R.id.catalog_item_product_card)

    /**
     * Parses the local cart from the `flow_local_cart` preference; a null result from `getString`
     * or from the parser throws, which fails the test.
     */
    private fun storedCart(): LocalCart =
        JsonUtils.parseLocalCart(PreferenceManager.getDefaultSharedPreferences(AppHost.app).getString("flow_local_cart", "")!!)!!

    /**
     * The returned lambda looks the fragment up each time it is called, so callers see the
     * fragment that has replaced the previous one.
     */
    private fun screen(activity: MainActivity): () -> ProductDetailsFragment? =
        { activity.supportFragmentManager.findFragmentById(R.id.main_content) as? ProductDetailsFragment }
}
