/*
 * Gives a signed-in user two open orders on the local backend, one from the app and one marked as
 * from the website, and stores the app's order as the local cart. Each test launches MainActivity
 * and drives the SelectCartView it shows: select, copy or skip. The outcome is read from the cart
 * JSON stored under flow_local_cart in preferences. The last test completes the website order and
 * expects no selector at all. card() forces a layout of the list before each lookup, so the wanted
 * row has a view holder.
 */
package ch.evtario.mobile.android.activities

import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.AppHost
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.LocalCart
import ch.evtario.mobile.android.view.SelectCartView
import ahoy.toJson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.shop.ShopBackend
import stubs.shop.ShopStore
import java.math.BigDecimal

/** A signed-in user with more than one open order chooses among them at the start. */
@RunWith(RobolectricTestRunner::class)
class OpenCartsTest {
    private lateinit var backend: ShopBackend
    /**
     * Seeded with channel web and subchannel website, which sets the title its card is expected to
     * show.
     */
    private lateinit var website: ShopStore.Order
    /**
     * The order the stored local cart points to.
     */
    private lateinit var app: ShopStore.Order
    /**
     * Read anew on each access, so it always uses the running test's application.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(AppHost.app)

    @Before
    fun start() {
        backend = AppHost.startBackend()
        // Sign-in comes before seeding, and both orders belong to this account.
        AppHost.signIn(backend, "anna@shop.example")
        app = backend.store.seedCart("anna@shop.example", 101L to 1)
        website = backend.store.seedCart("anna@shop.example", 103L to 2).apply { channel = "web"; subchannel = "website" }
        // The app's cart is the first; the shop has not sent its products yet.
        val localCart = LocalCart(mapOf(), false, BigDecimal.ZERO, 0.0, BigDecimal.ZERO, listOf(), 0L, listOf())
            .apply { number = app.number; token = app.token }
        // commit writes synchronously, so the value is in place before any test launches the app.
        prefs.edit().putString("flow_local_cart", localCart.toJson()).commit()
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun usingAnotherOpenOrderMakesItTheCart() {
        val (main, selector) = openSelector()
        // The filter drops any other orders the list may hold, so only the relative order of the
        // two seeded ones is checked, with the app's order first.
        assertEquals(listOf(app.number, website.number), selector.items.map { it.number }.filter { it == app.number || it == website.number })
        assertEquals(main.getString(R.string.common_orders_popup_on_website), title(selector, website.number))
        assertEquals(main.getString(R.string.common_orders_popup_on_android), title(selector, app.number))

        choose(main, selector, website.number)
        // Selecting the opened website card should make it the cart. The wait needs its number and
        // product 103 (quoted, as in the JSON) in the stored cart, and the selector closed.
        card(selector, website.number).findViewById<View>(R.id.cart_selection_product_item_select_button).performClick()
        AppHost.settle { localCart().contains(website.number) && localCart().contains("\"103\"") && !selector.isShown }
        assertTrue(localCart().contains(website.token))
        // The app's own order number must be gone, so selecting replaces the cart rather than
        // merging into it.
        assertFalse(localCart().contains(app.number))
        assertFalse(selector.isShown)
    }

    @Test
    fun copyingAnotherOrderPutsItsProductsIntoTheCartAndDropsItFromTheList() {
        val (main, selector) = openSelector()
        // The cart the app holds can't be copied into itself.
        assertFalse(card(selector, app.number).findViewById<View>(R.id.cart_selection_product_item_copy_button).isShown)

        choose(main, selector, website.number)
        card(selector, website.number).findViewById<View>(R.id.cart_selection_product_item_copy_button).performClick()
        AppHost.settle { localCart().contains("\"103\"") && !selector.isShown }
        // The copied order leaves the selector's list.
        assertTrue(selector.items.none { it.number == website.number })
        // The cart keeps the app's order number while gaining product 103.
        assertTrue(localCart().contains(app.number))
        assertTrue(localCart().contains("\"103\""))
        assertFalse(selector.isShown)
    }

    @Test
    fun skipKeepsTheCartAndClosesTheSelector() {
        val (_, selector) = openSelector()
        // The assertions follow without a wait, so skipping must close the selector and keep the
        // cart within the click itself.
        selector.findViewById<View>(R.id.cart_selection_skip_button).performClick()
        assertFalse(selector.isShown)
        assertTrue(localCart().contains(app.number))
    }

    @Test
    fun oneOpenOrderShowsNoSelector() {
        // Set on the backend's order before launch, leaving the app's order as the only open one.
        website.state = "complete"
        val main = AppHost.launch().get()
        // A fixed wait, because the test checks for something that must never appear.
        AppHost.settle(3000)
        // Null means the selector view was never created, not merely hidden.
        assertTrue(main.selectCartView == null)
    }

    private fun openSelector(): Pair<MainActivity, SelectCartView> {
        val main = AppHost.launch().get()
        // Cards need cartSelectionProducts, so the wait covers both the view being shown and the
        // products having arrived.
        AppHost.settle { main.selectCartView?.isShown == true && main.cartSelectionProducts.isNotEmpty() }
        val selector = main.selectCartView!!
        assertTrue(selector.isShown)
        return main to selector
    }

    /** Taps the card of order [number], which opens it with its products. */
    private fun choose(main: MainActivity, selector: SelectCartView, number: String) {
        card(selector, number).performClick()
        // Done once this order's products have arrived and its card shows the select button.
        AppHost.settle { main.cartSelectionProducts.any { it.first == number } && card(selector, number).findViewById<View>(R.id.cart_selection_product_item_select_button).isShown }
    }

    private fun card(selector: SelectCartView, number: String): View {
        val list = selector.findViewById<RecyclerView>(R.id.cart_selection_recycler)
        val position = selector.adapter.orders.indexOfFirst { it.number == number }
        // Measures and lays out exactly 1080 by 4000 pixels, so the RecyclerView binds rows down
        // to the wanted position; without a layout, findViewHolderForAdapterPosition returns null.
        // If number is not in the list, indexOfFirst gives -1 and the !! below throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun title(selector: SelectCartView, number: String): String =
        card(selector, number).findViewById<TextView>(R.id.cart_selection_product_item_title).text.toString()

    /**
     * An empty string stands for no stored cart, so every contains check on it is false rather
     * than failing on null.
     */
    private fun localCart(): String = prefs.getString("flow_local_cart", "").orEmpty()
}
