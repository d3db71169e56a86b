package ch.evtario.mobile.android.ui.cart

import ahoy.JsonUtils
import ahoy.toJson
import android.app.AlertDialog
import android.os.Looper
import android.preference.PreferenceManager
import android.widget.TextView
import androidx.core.view.children
import ch.evtario.mobile.android.AppHost
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.activities.MainActivity
import ch.evtario.mobile.android.api.LocalCart
import ch.evtario.mobile.android.ui.discovery.DiscoveryFragment
import java.math.BigDecimal
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import stubs.shop.ShopBackend
import stubs.shop.ShopStore

@RunWith(RobolectricTestRunner::class)
class CartJobsTest {
    private val preferences get() = PreferenceManager.getDefaultSharedPreferences(AppHost.app)

    @Test
    fun addingAnOfferTwiceFromTheHomeScreenRaisesItsQuantityAtTheShopAndOnTheCartBadge() {
        val backend = AppHost.startBackend()
        try {
            val cart = storeCart(backend, 101L to 2)
            val activity = AppHost.launch().get()

            tapOffer(activity, "Bananen")
            AppHost.settle { cart.lineItems.any { it.product.id == 102L } }
            tapOffer(activity, "Bananen")
            val badge = { activity.viewBinding.bottomNavigation.getBadge(R.id.cart)?.text?.toString() }
            AppHost.settle { cart.lineItems.any { it.product.id == 102L && it.variant.quantity.toInt() == 2 } && badge() == cart.itemTotal.toPlainString() }

            // 2 kg apples (9.80) and 2 kg bananas (6.40), priced by the shop.
            assertEquals(2, cart.lineItems.first { it.product.id == 102L }.variant.quantity.toInt())
            assertEquals(BigDecimal("16.20"), cart.itemTotal)
            assertEquals("16.20", badge())
        } finally {
            backend.stop()
        }
    }

    @Test
    fun anAdultsOnlyOfferIsAddedOnlyAfterTheUserSaysTheyAreOver18() {
        val backend = AppHost.startBackend()
        try {
            storeCart(backend, 101L to 1)
            val activity = AppHost.launch().get()

            tapOffer(activity, "Pinot Noir")
            AppHost.settle { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
            AppHost.settle(2000)
            assertNull(storedCart().cartProducts["113"])
            assertFalse(preferences.getBoolean("USER_OLDER_18_STORABLE", false))

            ShadowAlertDialog.reset()
            tapOffer(activity, "Pinot Noir")
            AppHost.settle { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            flyToCart()
            AppHost.settle { storedCart().cartProducts["113"] != null }

            assertTrue(preferences.getBoolean("USER_OLDER_18_STORABLE", false))
            assertEquals(BigDecimal("14.50"), storedCart().cartProducts["113"]!!.selectedVariant!!.price)
        } finally {
            backend.stop()
        }
    }

    /** Taps the picture of the home screen's offer named [name], which flies it to the cart. */
    private fun tapOffer(activity: MainActivity, name: String) {
        val home = activity.supportFragmentManager.findFragmentById(R.id.main_content) as DiscoveryFragment
        fun card() = home.binding.secondList.children.firstOrNull { it.findViewById<TextView>(R.id.item_product_title).text == name }
        AppHost.settle { card() != null }
        card()!!.findViewById<android.view.View>(R.id.item_product_image).performClick()
        flyToCart()
    }

    /** Lets the fly-to-cart animation run its half second. */
    private fun flyToCart() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun storedCart(): LocalCart = JsonUtils.parseLocalCart(preferences.getString("flow_local_cart", "")!!)!!

    /** A cart in the stand-in with [items], stored as the app's cart the way a sync leaves it. */
    private fun storeCart(backend: ShopBackend, vararg items: Pair<Long, Int>): ShopStore.Order {
        val cart = backend.store.seedCart(null, *items)
        val localCart = LocalCart(mapOf(), false, BigDecimal.ZERO, 0.0, BigDecimal.ZERO, listOf(), 0L, listOf())
            .apply { number = cart.number; token = cart.token }
        preferences.edit().putString("flow_local_cart", localCart.toJson()).commit()
        return cart
    }
}
