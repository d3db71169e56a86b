/*
 * Opens the profile's order history against the seeded backend and checks the grouped list, the
 * empty state, an order's details and repeating an order into the cart. openOrders() reaches the
 * list through the profile. rows() turns each attached row into one string: a section header
 * becomes its own text, and an order row becomes its date, delivery date and product count joined
 * by spaces. A backend is started before each test and stopped after it.
 */
package ch.evtario.mobile.android.fragments

import android.view.View
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.AppHost
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.activities.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.shop.ShopBackend
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class OrdersTest {
    private lateinit var backend: ShopBackend

    @Before
    fun start() {
        backend = AppHost.startBackend()
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun myOrdersListTheShopsOrdersOfTheUserByDeliveryDate() {
        AppHost.signIn(backend, "anna@shop.example")
        val main = openOrders()

        // With no upcoming or canceled orders only the completed header appears, and the orders
        // run by delivery date from the earliest.
        assertEquals(
            listOf("Completed orders", "13/09\n2025 Delivered 10 products", "21/10\n2025 Delivered 12 products", "29/11\n2025 Delivered 28 products"),
            rows(main),
        )
    }

    @Test
    fun upcomingOrdersComeFirstAndCanceledOnesLastUnderTheirTitles() {
        val store = backend.store
        store.order("R100000001")!!.state = "canceled"
        // Three days on is named by its weekday.
        val later = store.now().plusDays(3)
        store.order("R100000003")!!.deliveryTime = later
        AppHost.signIn(backend, "anna@shop.example")
        val main = openOrders()

        // The expected text is built in the system's zone, with the same pattern and the line
        // break between day/month and year, to match what the row shows.
        val local = later.withZoneSameInstant(ZoneId.systemDefault())
        val date = local.format(DateTimeFormatter.ofPattern("dd/MM'\n'yyyy"))
        // Sections appear in this order: upcoming, completed, then canceled, each under its title.
        // The canceled order leaves the completed section.
        assertEquals(
            listOf("Ready for delivery", "$date Delivery ${local.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.ENGLISH)} 28 products",
                "Completed orders", "21/10\n2025 Delivered 12 products",
                "Canceled orders", "13/09\n2025 Canceled 10 products"),
            rows(main),
        )
    }

    @Test
    fun withoutOrdersTheHistoryLeadsToAllCategories() {
        backend.store.orders.clear()
        AppHost.signIn(backend, "anna@shop.example")
        val main = openOrders()
        // A lambda, so each poll looks the view up again.
        val empty = { main.findViewById<View>(R.id.orders_empty) }
        AppHost.settle { empty().visibility == View.VISIBLE }

        main.findViewById<View>(R.id.order_empty_continue_shopping_button).performClick()
        AppHost.settle { main.supportFragmentManager.findFragmentById(R.id.main_content) is AllCategoriesFragment }
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_content) is AllCategoriesFragment)
    }

    @Test
    fun anOrdersDetailsShowItsItemsAndRepeatingItFillsTheCart() {
        // The cart already holds product 106 once before the order is repeated.
        val cart = AppHost.storeCart(backend, 106L to 1)
        AppHost.signIn(backend, "anna@shop.example")
        val main = openOrders()
        // Child 0 is the section header, so child 1 is the first order row.
        list(main).getChildAt(1).performClick()
        val items = { main.findViewById<RecyclerView>(R.id.order_details_list) }
        // The details list is awaited until it holds all five of the order's items.
        AppHost.settle { items()?.adapter?.itemCount == 5 }

        assertEquals("R100000001", text(main, R.id.item_order_number))
        assertEquals("Musterstrasse 12, 8002 Zürich", text(main, R.id.item_order_address))
        assertEquals("Kreditkarte", text(main, R.id.item_order_payment_method))
        assertEquals(5, items().adapter!!.itemCount)
        assertEquals("Tafeläpfel, Bio", items().getChildAt(0).findViewById<TextView>(R.id.item_product_title).text.toString())

        main.findViewById<View>(R.id.item_order_details_tracking_button).performClick()
        AppHost.settle { main.supportFragmentManager.findFragmentById(R.id.main_content) is CartFragment }
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_content) is CartFragment)
        // The order's five products, the cheese now with the order's two packs.
        assertEquals(listOf(101L to 2, 106L to 2, 107L to 3, 110L to 1, 112L to 2),
            cart.lineItems.map { it.product.id to it.variant.quantity.toInt() }.sortedBy { it.first })
    }

    private fun openOrders(): MainActivity {
        val main = AppHost.openProfile()
        (main.supportFragmentManager.findFragmentById(R.id.main_content) as ProfileFragment).binding.orders.profileBigButton.performClick()
        // Waits both for the fragment switch and for the list's first row.
        AppHost.settle { main.supportFragmentManager.findFragmentById(R.id.main_content) is OrdersFragment && list(main).childCount > 0 }
        return main
    }

    private fun list(main: MainActivity) = main.findViewById<RecyclerView>(R.id.orders_list)

    private fun rows(main: MainActivity): List<String> = list(main).children.map { row ->
        (row as? TextView)?.text?.toString() ?: listOf(R.id.item_order_date, R.id.item_order_delivery_date, R.id.item_order_products_count)
            .joinToString(" ") { row.findViewById<TextView>(it).text.toString() }
    }.toList()

    private fun text(main: MainActivity, id: Int) = main.findViewById<TextView>(id).text.toString()
}
