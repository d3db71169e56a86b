/*
 * Drives the home screen's repeat-order flow against a ShopBackend that is started fresh for each
 * test and stopped after it. A cart and a signed-in user are stored, the app is launched, the
 * orders dialog is opened from the home screen, and one order is repeated. The test then expects
 * the app to switch to the cart and the stored cart's lines to hold the repeated order's products.
 */
package ch.evtario.mobile.android.ui.discovery

import android.view.View
import android.widget.TextView
import androidx.core.view.children
import ch.evtario.mobile.android.AppHost
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.activities.MainActivity
import ch.evtario.mobile.android.fragments.CartFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.shop.ShopBackend

/** The home screen's repeat-order button: the user's orders, one of which goes into the cart. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class HomeOrdersDialogTest {
    private lateinit var backend: ShopBackend

    @Before
    fun start() {
        backend = AppHost.startBackend()
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun theRepeatOrderButtonListsTheOrdersAndRepeatingOneFillsTheCart() {
        // The cart already holds product 106 once, so the final check shows how a repeated order
        // meets an existing line.
        val cart = AppHost.storeCart(backend, 106L to 1)
        AppHost.signIn(backend, "anna@shop.example")
        val main = AppHost.launch().get()
        AppHost.settle(1000)
        val home = main.supportFragmentManager.findFragmentById(R.id.main_content) as DiscoveryFragment
        home.binding.contentInclude.repeatOrderIcon.performClick()
        // Looked up again on each call, because the dialog is added after the click and removed
        // once the cart opens, when this gives null.
        val dialog = { main.supportFragmentManager.findFragmentByTag("ORDERS_DIALOG") as DiscoveryOrdersDialog? }
        AppHost.settle { (dialog()?.binding?.list?.childCount ?: 0) == 3 }

        val list = dialog()!!.binding!!.list
        assertEquals(listOf("13/09\n2025", "21/10\n2025", "29/11\n2025"), list.children.map { date(it) }.toList())
        // The order of 13/09 (R100000001): its card opens with its products and the repeat button.
        val card = { list.children.first { date(it) == "13/09\n2025" } }
        card().performClick()
        val repeat = { card().findViewById<View>(R.id.item_order_repeat_button) }
        AppHost.settle { repeat().isEnabled && repeat().isShown }
        repeat().performClick()

        AppHost.settle { main.supportFragmentManager.findFragmentById(R.id.main_content) is CartFragment && dialog() == null }
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_content) is CartFragment)
        // Sorted by product id, so the check does not depend on line order. Product 106 goes from
        // 1 to 2 and stays a single line.
        assertEquals(listOf(101L to 2, 106L to 2, 107L to 3, 110L to 1, 112L to 2),
            cart.lineItems.map { it.product.id to it.variant.quantity.toInt() }.sortedBy { it.first })
    }

    private fun date(card: View) = card.findViewById<TextView>(R.id.item_order_date).text.toString()
}
