/*
 * Checks CartRepository, taken from the Koin global context, by adding and removing one product
 * and reading back the cart it persists as JSON under "flow_local_cart" in the default shared
 * preferences. Each add is expected to move the product's selected variant up its non-master
 * variants: variant 71 for one unit, then variant 72 for two. The cart total is expected to follow
 * that variant's price. Because the edits land later, awaitStoredCart polls the stored cart after
 * every call instead of reading it once.
 */
package ch.evtario.mobile.android.logic.cart

import ahoy.JsonUtils
import android.preference.PreferenceManager
import ch.evtario.mobile.android.api.BaseProduct
import ch.evtario.mobile.android.api.LocalCart
import com.fredporciuncula.flow.preferences.FlowSharedPreferences
import com.google.gson.Gson
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CartRepositoryTest {
    /**
     * The Robolectric application, whose default shared preferences the repository is expected to
     * write to.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Wraps the same default shared preferences, so the test reads exactly what the repository
     * stored.
     */
    private val preferences = FlowSharedPreferences(PreferenceManager.getDefaultSharedPreferences(app))

    // A product as the catalog sends it: a master variant and the quantities 1 and 2.
    private val product = Gson().fromJson(
        """{"id":7,"name":"Äpfel","price":3.50,"taxon_ids":[],"variants":[
            {"id":70,"is_master":true,"price":3.50,"quantity_in_units":1},
            {"id":71,"is_master":false,"price":3.50,"quantity_in_units":1},
            {"id":72,"is_master":false,"price":7.00,"quantity_in_units":2}]}""",
        BaseProduct::class.java
    )

    @Test
    fun addingAProductTwiceRaisesItsQuantityAndRemovingItEmptiesTheStoredCart() {
        // GlobalContext.get() throws if Koin has not been started, so the application must start
        // Koin before this test runs.
        val repository = GlobalContext.get().get<CartRepository>()

        repository.addProduct(product)
        // Waiting for variant 71 before the second add makes that add build on the stored first
        // one instead of racing it.
        awaitStoredCart { it.cartProducts["7"]?.selectedVariant?.id == 71L }
        repository.addProduct(product)
        val twice = awaitStoredCart { it.cartProducts["7"]?.selectedVariant?.id == 72L }

        // Variant 72 carries two units, so its qui is 2.
        assertEquals(BigDecimal("2"), twice.cartProducts["7"]!!.selectedVariant!!.qui)
        // The total is 7.00, the price of variant 72 itself, not 2 × 7.00. The chosen variant
        // already prices both units.
        assertEquals(BigDecimal("7.00"), twice.totalPrice)

        // Removes the row as it was read back from storage, not the catalog product.
        repository.removeProduct(twice.cartProducts["7"]!!)
        val empty = awaitStoredCart { it.cartProducts.isEmpty() }

        assertTrue(empty.cartProducts.isEmpty())
        // assertEquals uses BigDecimal.equals, which also compares scale. The empty total must
        // therefore be 0 exactly, just as the total above must keep its two decimals as "7.00".
        assertEquals(BigDecimal.ZERO, empty.totalPrice)
    }

    @Test
    fun twoQuickAddsOfAProductKeepBoth() {
        val repository = GlobalContext.get().get<CartRepository>()

        // Two adds without waiting in between. If the second overwrote the first instead of
        // building on it, the cart would stay at variant 71 and the wait below would time out.
        repository.addProduct(product)
        repository.addProduct(product)
        val twice = awaitStoredCart { it.cartProducts["7"]?.selectedVariant?.id == 72L }

        assertEquals(BigDecimal("7.00"), twice.totalPrice)
    }

    /** The cart edits run on Dispatchers.IO, so the stored cart is read until it matches. */
    private fun awaitStoredCart(matches: (LocalCart) -> Boolean): LocalCart {
        // Five seconds is the budget. When it runs out, check throws an IllegalStateException that
        // shows the last cart read.
        val deadline = System.currentTimeMillis() + 5_000
        while (true) {
            // Reads the cart fresh on each pass. A null result from the parser counts as "not yet"
            // and is retried, just like a cart that does not match.
            val cart = JsonUtils.parseLocalCart(preferences.getString("flow_local_cart", "").get())
            if (cart != null && matches(cart)) return cart
            check(System.currentTimeMillis() < deadline) { "stored cart never matched: $cart" }
            // Waits 20 ms between reads, so a 5 s budget allows roughly 250 attempts.
            Thread.sleep(20)
        }
    }

}
