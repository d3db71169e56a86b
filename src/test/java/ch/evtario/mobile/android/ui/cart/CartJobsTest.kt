/*
 * Runs the whole app with AppHost against a started ShopBackend to check cart journeys end to end.
 * These include adding offers from the home screen, the age prompt, the cart tab's list and total,
 * the minimum-order and sold-out hints, the no-replacements choice, emptying the cart, phone
 * verification, replacements, the minus button, the remote promo banner, and a guest's checkout.
 * Each test seeds the shop's cart with storeCart (product id to quantity), signs in where a user
 * is needed, and launches MainActivity. It then waits with AppHost.settle until the shop's state
 * and the views agree, and stops the backend in finally. Views are found by id; letTimePass
 * advances the main looper's clock for delays and animations. openCart must run before
 * deliveryTimeRequested, because it sets the activity that helper reads.
 */
package ch.evtario.mobile.android.ui.cart

import ahoy.JsonUtils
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
import ch.evtario.mobile.android.fragments.CartFragment
import ch.evtario.mobile.android.fragments.DeliveryTimeFragment
import ch.evtario.mobile.android.view.PriceView
import org.robolectric.shadows.ShadowLog
import com.google.firebase.FirebaseApp
import com.google.firebase.firestore.FirebaseFirestore
import org.robolectric.shadows.ShadowDialog
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.ui.phone_verification.fragments.PhoneVerificationMainFragment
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
    /**
     * A getter, so each use fetches the preferences of AppHost.app at that moment.
     */
    private val preferences get() = PreferenceManager.getDefaultSharedPreferences(AppHost.app)

    @Test
    fun addingAnOfferTwiceFromTheHomeScreenRaisesItsQuantityAtTheShopAndOnTheCartBadge() {
        val backend = AppHost.startBackend()
        try {
            // The returned cart is the shop's own object. It is read again later to see the shop's
            // updates.
            val cart = AppHost.storeCart(backend, 101L to 2)
            val activity = AppHost.launch().get()

            tapOffer(activity, "Bananen")
            // The second tap waits until the first add has reached the shop, so it raises the
            // quantity instead of racing the first add.
            AppHost.settle { cart.lineItems.any { it.product.id == 102L } }
            tapOffer(activity, "Bananen")
            // A lambda, so the badge text is read afresh on every check.
            val badge = { activity.viewBinding.bottomNavigation.getBadge(R.id.cart)?.text?.toString() }
            // The badge must show the cart's item total in plain form, a sum of money rather than
            // a count of items.
            AppHost.settle { cart.lineItems.any { it.product.id == 102L && it.variant.quantity.toInt() == 2 } && badge() == cart.itemTotal.toPlainString() }

            // 2 kg apples (9.80) and 2 kg bananas (6.40), priced by the shop.
            assertEquals(2, cart.lineItems.first { it.product.id == 102L }.variant.quantity.toInt())
            // 9.80 + 6.40 = 16.20.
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
            AppHost.storeCart(backend, 101L to 1)
            val activity = AppHost.launch().get()

            tapOffer(activity, "Pinot Noir")
            AppHost.settle { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
            // Declines the age prompt.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
            AppHost.settle(2000)
            // After the refusal, neither the wine (product 113) nor the over-18 flag may have been
            // stored.
            assertNull(storedCart().cartProducts["113"])
            assertFalse(preferences.getBoolean("USER_OLDER_18_STORABLE", false))

            // Clears the recorded dialog, so the wait below sees the new prompt and not the one
            // already declined.
            ShadowAlertDialog.reset()
            tapOffer(activity, "Pinot Noir")
            AppHost.settle { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
            // Confirms being over 18.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // Gives the add that follows the confirmation a second of looper time before polling
            // for it.
            letTimePass()
            AppHost.settle { storedCart().cartProducts["113"] != null }

            assertTrue(preferences.getBoolean("USER_OLDER_18_STORABLE", false))
            // The stored variant must carry the shop's price of 14.50.
            assertEquals(BigDecimal("14.50"), storedCart().cartProducts["113"]!!.selectedVariant!!.price)
        } finally {
            backend.stop()
        }
    }

    @Test
    fun theCartTabListsTheShopsCartAndItsCheckoutLeadsToDeliveryTime() {
        val backend = AppHost.startBackend()
        try {
            // 5 kg apples (24.50) and 3 cheeses (20.40): above the hub's minimum order of CHF 40.
            AppHost.storeCart(backend, 101L to 5, 106L to 3)
            AppHost.signIn(backend, "anna@shop.example")
            val cart = openCart(AppHost.launch().get())
            // The expected order lists the cheese before the apples, although the apples were
            // stored first.
            AppHost.settle { productTitles(cart) == listOf("Bergkäse mild", "Tafeläpfel, Bio") && cart.binding.cartCheckoutButton.isEnabled }

            assertEquals(listOf("Bergkäse mild", "Tafeläpfel, Bio"), productTitles(cart))
            // 24.50 + 20.40 = 44.90, read from the two parts PriceView draws.
            assertEquals("44.90", shownPrice(cart.binding.cartSummary.cartTotalPrice))
            // The click is made only once the button is enabled, after the shop's cart has loaded.
            cart.binding.cartCheckoutButton.performClick()
            AppHost.settle { deliveryTimeRequested() }
            assertTrue(deliveryTimeRequested())
            // Kept for the purchase's tracking: the cheese's and the apples' ids, and their categories'.
            assertEquals("[106, 101]", preferences.getString("order product ids", ""))
            assertEquals("[21, 11]", preferences.getString("order taxon ids", ""))
        } finally {
            backend.stop()
        }
    }

    @Test
    fun aCartBelowTheMinimumOrderValueSaysSoAndKeepsTheCheckoutOff() {
        val backend = AppHost.startBackend()
        try {
            AppHost.storeCart(backend, 101L to 2)
            AppHost.signIn(backend, "anna@shop.example")
            val cart = openCart(AppHost.launch().get())
            val hint = cart.binding.cartBottomProblemHint
            AppHost.settle { productTitles(cart).isNotEmpty() }
            // The bottom bar is updated 1.5 s after the cart's sync has finished.
            letTimePass()
            // Two seconds in total, more than the 1.5 s the bottom bar waits.
            letTimePass()
            AppHost.settle { hint.isShown }

            // 2 kg apples cost 9.80, below the CHF 40.00 minimum.
            assertEquals("Minimum order value CHF 40.00", hint.text.toString())
            assertFalse(cart.binding.cartCheckoutButton.isEnabled)
            // Even a click on the disabled button must not open the delivery slots.
            cart.binding.cartCheckoutButton.performClick()
            AppHost.settle(2000)
            assertFalse(deliveryTimeRequested())
        } finally {
            backend.stop()
        }
    }

    @Test
    fun tickingNoReplacementsStoresTheChoiceOnTheShopsOrder() {
        val backend = AppHost.startBackend()
        try {
            val order = AppHost.storeCart(backend, 101L to 5, 106L to 3)
            AppHost.signIn(backend, "anna@shop.example")
            val cart = openCart(AppHost.launch().get())
            AppHost.settle { productTitles(cart).isNotEmpty() }

            // Tapping the label is expected both to tick the checkbox and to reach the shop's
            // order.
            cart.binding.cartSummary.noReplacementLabel.performClick()
            AppHost.settle { order.noReplacementsDesired }

            assertTrue(order.noReplacementsDesired)
            assertTrue(cart.binding.cartSummary.noReplacementCheckbox.isChecked)
        } finally {
            backend.stop()
        }
    }

    @Test
    fun emptyingTheCartEmptiesItAtTheShopAndShowsTheEmptyCart() {
        val backend = AppHost.startBackend()
        try {
            val order = AppHost.storeCart(backend, 101L to 5, 106L to 3)
            AppHost.signIn(backend, "anna@shop.example")
            val cart = openCart(AppHost.launch().get())
            AppHost.settle { productTitles(cart).isNotEmpty() }

            cart.binding.cartSummary.emptyMyCartFrame.performClick()
            // The latest dialog is the empty-cart warning opened by the tap above.
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<View>(R.id.cart_empty_warning_yes_button).performClick()
            // Waits for both the shop's order to be empty and the empty-cart block to be shown.
            AppHost.settle { order.lineItems.isEmpty() && cart.binding.cartEmptyBlock.isShown }

            assertTrue(order.lineItems.isEmpty())
            assertTrue(cart.binding.cartEmptyBlock.isShown)
        } finally {
            backend.stop()
        }
    }

    @Test
    fun anUnverifiedPhoneIsVerifiedWithTheSmsCodeBeforeCheckout() {
        val backend = AppHost.startBackend()
        try {
            AppHost.storeCart(backend, 101L to 5, 106L to 3)
            val user = backend.store.user("anna@shop.example")!!
            // Marks the user's phone as unverified at the shop before signing in, so the app sees
            // that state.
            user.phoneVerifiedAt = null
            AppHost.signIn(backend, "anna@shop.example")
            val cart = openCart(AppHost.launch().get())
            AppHost.settle { productTitles(cart).isNotEmpty() && cart.binding.cartCheckoutButton.isEnabled }

            cart.binding.cartCheckoutButton.performClick()
            // Also waits until the backend has stored a code for the user's phone number, which
            // the test needs next.
            AppHost.settle { phoneDialog(cart) != null && backend.store.phoneCodes[user.phone] != null }
            val dialog = phoneDialog(cart)!!.requireView()
            // A wrong code is refused and says so.
            dialog.findViewById<EditText>(R.id.phone_code_input).setText("000000")
            dialog.findViewById<View>(R.id.phone_code_confirm).performClick()
            // The error view must become visible, and the shop must still show no verification.
            AppHost.settle { dialog.findViewById<View>(R.id.phone_code_error).isShown }
            assertTrue(dialog.findViewById<View>(R.id.phone_code_error).isShown)
            assertNull(user.phoneVerifiedAt)

            // Enters the code the backend issued for this phone.
            dialog.findViewById<EditText>(R.id.phone_code_input).setText(backend.store.phoneCodes[user.phone])
            dialog.findViewById<View>(R.id.phone_code_confirm).performClick()
            // Waits for three things: the shop records the verification, the dialog is gone, and
            // the cart fragment knows the phone is verified.
            AppHost.settle { user.phoneVerifiedAt != null && phoneDialog(cart) == null && cart.phoneVerified }
            cart.binding.cartCheckoutButton.performClick()
            AppHost.settle { deliveryTimeRequested() }

            assertTrue(deliveryTimeRequested())
        } finally {
            backend.stop()
        }
    }

    @Test
    fun aSoldOutProductOffersAReplacementFromItsCategoryThatTakesItsPlace() {
        val backend = AppHost.startBackend()
        try {
            val order = AppHost.storeCart(backend, 101L to 5, 106L to 3)
            // With no stock, product 101 is sold out when the cart loads.
            backend.store.product(101L)!!.stock = 0
            AppHost.signIn(backend, "anna@shop.example")
            val cart = openCart(AppHost.launch().get())
            // Local functions, so each call searches the current rows rather than views found
            // earlier.
            fun apples() = cart.binding.cartProductsList.children.firstOrNull { it.findViewById<TextView>(R.id.item_product_title).text == "Tafeläpfel, Bio" }
            // The first suggestion shown inside the apples' row.
            fun replacement() = apples()?.findViewById<RecyclerView>(R.id.cart_suggestions)?.children?.firstOrNull()
            AppHost.settle { replacement() != null }

            // The apples are sold out; pears from another farm in the same category replace them.
            assertTrue(apples()!!.findViewById<View>(R.id.item_product_unavailable).isShown)
            assertEquals("Birnen", replacement()!!.findViewById<TextView>(R.id.item_sug_product_title).text.toString())
            // Tapping the suggestion's image is what swaps it in.
            replacement()!!.findViewById<View>(R.id.item_sug_product_image_container).performClick()
            // Sorted ids, so the order of the line items does not matter. Product 114 must have
            // replaced 101, while 106 stays.
            AppHost.settle { order.lineItems.map { it.product.id }.sorted() == listOf(106L, 114L) }

            assertEquals(listOf(106L, 114L), order.lineItems.map { it.product.id }.sorted())
        } finally {
            backend.stop()
        }
    }

    @Test
    fun aSoldOutProductKeepsTheCheckoutOffAndAsksToRemoveIt() {
        val backend = AppHost.startBackend()
        try {
            AppHost.storeCart(backend, 101L to 5, 106L to 3)
            backend.store.product(101L)!!.stock = 0
            AppHost.signIn(backend, "anna@shop.example")
            val cart = openCart(AppHost.launch().get())
            AppHost.settle { productTitles(cart).isNotEmpty() }
            // The bottom bar is updated 1.5 s after the cart's sync has finished.
            letTimePass()
            letTimePass()
            // Waits for the text as well as visibility, since the assertion reads the text.
            AppHost.settle { cart.binding.cartBottomProblemHint.isShown && cart.binding.cartBottomProblemHint.text.isNotEmpty() }

            assertEquals("Please remove the unavailable products.", cart.binding.cartBottomProblemHint.text.toString())
            assertFalse(cart.binding.cartCheckoutButton.isEnabled)
        } finally {
            backend.stop()
        }
    }

    @Test
    fun theCartRowsMinusLowersTheQuantityAtTheShopAndRemovesAProductAtItsLastPack() {
        val backend = AppHost.startBackend()
        try {
            // The cheese is kept at 1, so a single minus tap removes it.
            val order = AppHost.storeCart(backend, 101L to 5, 106L to 1)
            AppHost.signIn(backend, "anna@shop.example")
            val cart = openCart(AppHost.launch().get())
            fun row(title: String) = cart.binding.cartProductsList.children.firstOrNull { it.findViewById<TextView>(R.id.item_product_title).text == title }
            AppHost.settle { row("Tafeläpfel, Bio") != null && row("Bergkäse mild") != null }

            row("Tafeläpfel, Bio")!!.findViewById<View>(R.id.minus_card).performClick()
            // The next tap waits, as the cart's loading bar does, until the shop's cart is back.
            AppHost.settle { order.lineItems.any { it.product.id == 101L && it.variant.quantity.toInt() == 4 } && cartSyncFinished() }
            row("Bergkäse mild")!!.findViewById<View>(R.id.minus_card).performClick()
            // The row slides out before the product is removed.
            letTimePass()
            // The cheese's line item must be gone at the shop.
            AppHost.settle { order.lineItems.none { it.product.id == 106L } }

            // The apples drop from 5 to 4, and they are the only line left.
            assertEquals(listOf(101L to 4), order.lineItems.map { it.product.id to it.variant.quantity.toInt() })
        } finally {
            backend.stop()
        }
    }

    @Test
    fun theCartShowsTheEvtarioPassBannerThatTheRemoteParametersTurnOn() {
        val backend = AppHost.startBackend()
        try {
            AppHost.storeCart(backend, 101L to 5)
            val banner = mapOf("is_visible" to true)
            // Written to the "android_parameters" document in the "custom_parameters" collection
            // before the app launches, so the cart finds the banner settings when it opens.
            FirebaseFirestore.getInstance(FirebaseApp.getInstance()).collection("custom_parameters").document("android_parameters").set(mapOf(
                "homepage_banners" to hashMapOf("first" to banner, "second" to banner, "third" to banner),
                "cart_parameters" to mapOf("promo_banner" to mapOf(
                    "is_evtario_pass" to true, "is_visible" to true,
                    "button_text_en" to "Join Evtario Pass", "promo_text_en" to "Free delivery on every order",
                )),
            ))
            AppHost.signIn(backend, "anna@shop.example")
            val cart = openCart(AppHost.launch().get())
            // The banner is reached through the binding's farmypassBanner field.
            val passBanner = cart.binding.cartSummary.farmypassBanner
            AppHost.settle { passBanner.isShown }

            assertTrue(passBanner.isShown)
            // The English texts from the parameters must appear unchanged.
            assertEquals("Join Evtario Pass", passBanner.findViewById<TextView>(R.id.buttonText).text.toString())
            assertEquals("Free delivery on every order", passBanner.findViewById<TextView>(R.id.promo_text).text.toString())
        } finally {
            backend.stop()
        }
    }

    @Test
    fun aGuestIsOfferedToLogInAndCheckOutWhichTheCartRemembersForAfterTheLogin() {
        val backend = AppHost.startBackend()
        try {
            AppHost.storeCart(backend, 101L to 5, 106L to 3)
            // No signIn here, so the cart is opened as a guest.
            val cart = openCart(AppHost.launch().get())
            AppHost.settle { productTitles(cart).isNotEmpty() }

            // The guest's checkout button shows this text instead of plain checkout.
            assertEquals("Log in and checkout", cart.binding.cartCheckoutText.text.toString())
            cart.binding.cartCheckoutButton.performClick()
            AppHost.settle(2000)

            // The checkout waits for the sign-in that "login_request" asks for.
            assertTrue(preferences.getBoolean("checkout_after_login", false))
            // The delivery slots must not open while no one is signed in.
            assertFalse(deliveryTimeRequested())
        } finally {
            backend.stop()
        }
    }

    /** Opens the cart tab once the app has loaded the shop's cart, as its badge shows. */
    private fun openCart(activity: MainActivity): CartFragment {
        // Kept for deliveryTimeRequested, which reads it later.
        this.activity = activity
        AppHost.settle { activity.viewBinding.bottomNavigation.getBadge(R.id.cart)?.text != null }
        // Selecting the cart tab is expected to swap main_content to a CartFragment.
        activity.viewBinding.bottomNavigation.selectedItemId = R.id.cart
        AppHost.settle { activity.supportFragmentManager.findFragmentById(R.id.main_content) is CartFragment }
        return activity.supportFragmentManager.findFragmentById(R.id.main_content) as CartFragment
    }

    /**
     * Only rows currently laid out as children of the list are read. Each row must contain
     * item_product_title.
     */
    private fun productTitles(cart: CartFragment): List<String> = cart.binding.cartProductsList.children
        .map { it.findViewById<TextView>(R.id.item_product_title).text.toString() }.toList()

    /**
     * Null while no fragment is shown under that tag.
     */
    private fun phoneDialog(cart: CartFragment) =
        cart.parentFragmentManager.findFragmentByTag("PHONE_VERIFICATION") as PhoneVerificationMainFragment?

    /** The price as PriceView draws it: integer part with its ".", then the fraction. */
    private fun shownPrice(price: PriceView): String = price.integerPart.text.toString() + price.fractionalPart.text

    /**
     * Reading this before openCart throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: MainActivity

    /** Whether the checkout's "open_delivery_time" opened the delivery slots. */
    private fun deliveryTimeRequested() = activity.supportFragmentManager.findFragmentById(R.id.main_content) is DeliveryTimeFragment

    /** Taps the picture of the home screen's offer named [name], which flies it to the cart. */
    private fun tapOffer(activity: MainActivity, name: String) {
        // The home screen must be what main_content shows; otherwise the cast throws
        // ClassCastException.
        val home = activity.supportFragmentManager.findFragmentById(R.id.main_content) as DiscoveryFragment
        // Searches the second list's rows again on every call, for a card whose title matches
        // exactly.
        fun card() = home.binding.secondList.children.firstOrNull { it.findViewById<TextView>(R.id.item_product_title).text == name }
        AppHost.settle { card() != null }
        card()!!.findViewById<android.view.View>(R.id.item_product_image).performClick()
        // Gives the animation a second on the looper clock after the tap.
        letTimePass()
    }

    /**
     * Counts as finished when the key has never been written.
     */
    private fun cartSyncFinished() = preferences.getBoolean("cart sync is finished", true)

    /** Lets a second pass on the main looper's clock, for the app's animations and delays. */
    private fun letTimePass() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * Throws if the stored cart is missing or cannot be parsed.
     */
    private fun storedCart(): LocalCart = JsonUtils.parseLocalCart(preferences.getString("flow_local_cart", "")!!)!!

}
