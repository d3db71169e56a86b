/*
 * Drives the checkout from the cart to the delivery-slot screen of a Robolectric-hosted app,
 * against a backend that AppHost starts. It checks what the slot list shows and what a confirmed
 * slot does to the order held by the backend. Each test starts its own backend and stops it in a
 * finally block. checkout(backend) seeds a cart, signs in and stores a billing address before
 * calling checkout(activity). That helper goes through tapCheckout and returns the
 * DeliveryTimeFragment once its days have loaded, and firstSlot then finds the slot that the tests
 * click.
 */
package ch.evtario.mobile.android.fragments

import android.preference.PreferenceManager
import android.view.View
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.AppHost
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.activities.MainActivity
import ch.evtario.mobile.android.view.TimeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.robolectric.shadows.ShadowToast
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.shop.ShopBackend
import stubs.shop.ShopStore

@RunWith(RobolectricTestRunner::class)
class CheckoutTest {
    /**
     * Read through a getter, so each use fetches the default preferences of the app that AppHost
     * exposes.
     */
    private val preferences get() = PreferenceManager.getDefaultSharedPreferences(AppHost.app)

    @Test
    fun theCartsCheckoutListsTheHubsFreeSlotsAndTheChosenSlotIsStoredOnTheOrder() {
        val backend = AppHost.startBackend()
        try {
            val (order, deliveryTime) = checkout(backend)

            // The shop's free slots, grouped by day: each shown slot is one the stand-in offers.
            val offered = backend.store.deliverySlots(order).map { it.toEpochSecond() / 3600 }
            val shown = deliveryTime.timeAdapter.dateItems.flatMap { day -> day.variants.map { it.id } }
            // Only the shown ids are sorted, so this also requires the store to return its slots
            // in ascending order; how the slots are grouped into days is not checked.
            assertEquals(offered, shown.sorted())
            assertEquals("delivery", order.state)
            // The slot screen shows the billing address stored by checkout(backend), recognised by
            // the street name in ANNAS_ADDRESS.
            assertTrue(deliveryTime.binding.deliverySlotAddressText.text.contains("Musterstrasse"))

            // Clicking a slot only reveals the confirm view; the order's state changes only after
            // the confirm button is tapped.
            firstSlot(deliveryTime).performClick()
            AppHost.settle { deliveryTime.binding.datePickerConfirmView.visibility == View.VISIBLE }
            deliveryTime.binding.datePickerConfirmButton.performClick()
            AppHost.settle { order.state == "payment" }

            // Because the offered hours ascend, the first slot of the first day is the earliest
            // one, so the booked hour must equal offered.first().
            assertEquals(offered.first(), order.deliveryTime!!.toEpochSecond() / 3600)
            assertEquals("payment", order.state)
        } finally {
            backend.stop()
        }
    }

    @Test
    fun aSlotThatFilledUpMeanwhileIsRefusedWithTheShopsReason() {
        val backend = AppHost.startBackend()
        try {
            val (order, deliveryTime) = checkout(backend)
            // Another order takes the first slot's last place while the list shows.
            backend.store.slotCapacity = 1
            backend.store.seedCart(null, 101L to 5).deliveryTime = backend.store.deliverySlots(order).first()

            firstSlot(deliveryTime).performClick()
            AppHost.settle { deliveryTime.binding.datePickerConfirmView.visibility == View.VISIBLE }
            deliveryTime.binding.datePickerConfirmButton.performClick()
            // The refusal appears as a toast, so the wait polls the latest toast rather than a
            // view.
            AppHost.settle { ShadowToast.getTextOfLatestToast() != null }

            assertEquals("This delivery slot is no longer available.", ShadowToast.getTextOfLatestToast())
            // After a refused slot, the order has no delivery time and stays in the "delivery"
            // state.
            assertNull(order.deliveryTime)
            assertEquals("delivery", order.state)
        } finally {
            backend.stop()
        }
    }

    /**
     * Stores Anna's cart (5 kg apples and 3 cheeses, above the hub's minimum) and her billing
     * address, signs her in, launches the app and checks out: the order and the delivery slots.
     */
    private fun checkout(backend: ShopBackend): Pair<ShopStore.Order, DeliveryTimeFragment> {
        // Products 101 and 106 with quantities 5 and 3; tapCheckout only taps the checkout button
        // once the app has enabled it for this cart.
        val order = AppHost.storeCart(backend, 101L to 5, 106L to 3)
        AppHost.signIn(backend, "anna@shop.example")
        // commit() writes synchronously, so the billing address is stored before the activity is
        // launched.
        preferences.edit().putString("user billing address", ANNAS_ADDRESS).commit()
        return order to checkout(AppHost.launch().get())
    }

    @Test
    fun withoutABillingAddressTheSlotsAskForOneAndTheChosenAddressBillsTheOrder() {
        val backend = AppHost.startBackend()
        try {
            val order = AppHost.storeCart(backend, 101L to 5, 106L to 3)
            // The added address gets id 12, and no billing preference is written, so confirming a
            // slot has no billing address to use.
            backend.store.user("anna@shop.example")!!.addresses +=
                ShopStore.Address(12, "Anna", "Muster", "+41 79 000 00 01", "Seeweg", "3", "Zürich", "8003", 1, "bill")
            AppHost.signIn(backend, "anna@shop.example")
            val main = AppHost.launch().get()
            val deliveryTime = checkout(main)
            firstSlot(deliveryTime).performClick()
            AppHost.settle { deliveryTime.binding.datePickerConfirmView.visibility == View.VISIBLE }
            deliveryTime.binding.datePickerConfirmButton.performClick()
            // Without the billing preference, confirming the slot shows the no-address block
            // instead of moving on.
            AppHost.settle { deliveryTime.binding.datePickerNoAddressBlock.visibility == View.VISIBLE }

            // The billing address's prompt lists Anna's addresses; her second one is chosen and saved.
            deliveryTime.binding.datePickerAddDeliveryAddress.performClick()
            // Row index 1 is the user's second address, the one added above.
            val row = AppHost.openAddressRow(main, 1)
            row.titleSpinner.setSelection(0)
            AppHost.settle { row.titleSpinner.titleValue == "Mr" }
            row.saveButton.performClick()
            // The wait polls the backend's order directly until its bill address has changed.
            AppHost.settle { order.billAddress?.address1 == "Seeweg" }

            assertTrue(preferences.getString("user billing address", "")!!.contains("Seeweg"))
            assertEquals("Seeweg", order.billAddress?.address1)
            // Only the billing side changes; the ship address keeps the street of the address
            // stored earlier.
            assertEquals("Musterstrasse", order.shipAddress?.address1)
        } finally {
            backend.stop()
        }
    }

    @Test
    fun aUserWithoutAddressWhoChecksOutIsAskedForOne() {
        val backend = AppHost.startBackend()
        try {
            AppHost.storeCart(backend, 101L to 5, 106L to 3)
            // With no addresses and no stored billing preference, the checkout has no address to
            // offer.
            backend.store.user("anna@shop.example")!!.addresses.clear()
            AppHost.signIn(backend, "anna@shop.example")
            val main = AppHost.launch().get()
            // tapCheckout is used rather than checkout(activity), because the latter waits for a
            // day with todayDate set; this test waits only for the no-address block.
            tapCheckout(main)
            // A local function, so each poll looks the fragment up again after it has replaced the
            // cart screen.
            fun screen() = main.supportFragmentManager.findFragmentById(R.id.main_content) as? DeliveryTimeFragment
            AppHost.settle { screen()?.binding?.datePickerNoAddressBlock?.visibility == View.VISIBLE }

            assertEquals(View.VISIBLE, screen()?.binding?.datePickerNoAddressBlock?.visibility)
        } finally {
            backend.stop()
        }
    }

    /** Opens the cart once its badge shows and taps the checkout. */
    private fun tapCheckout(activity: MainActivity) {
        // The cart badge gaining text is taken as the sign that the cart has loaded, and only then
        // is the cart tab selected.
        AppHost.settle { activity.viewBinding.bottomNavigation.getBadge(R.id.cart)?.text != null }
        activity.viewBinding.bottomNavigation.selectedItemId = R.id.cart
        // The fragment is looked up on every poll, because selecting the tab replaces the content
        // fragment.
        AppHost.settle { (activity.supportFragmentManager.findFragmentById(R.id.main_content) as? CartFragment)?.binding?.cartCheckoutButton?.isEnabled == true }
        (activity.supportFragmentManager.findFragmentById(R.id.main_content) as CartFragment).binding.cartCheckoutButton.performClick()
    }

    /** Opens the cart, taps the checkout and waits for the delivery slots. */
    private fun checkout(activity: MainActivity): DeliveryTimeFragment {
        tapCheckout(activity)
        fun screen() = activity.supportFragmentManager.findFragmentById(R.id.main_content) as? DeliveryTimeFragment
        // The days count as loaded once any date item has todayDate set, so screen()!! cannot fail
        // after this wait.
        AppHost.settle { screen()?.timeAdapter?.dateItems?.any { it.todayDate != null } == true }
        return screen()!!
    }

    /** The first slot of the first day, as the list shows it. */
    private fun firstSlot(screen: DeliveryTimeFragment): TimeView {
        // The slot is the first child of the first day row's nested variants list, so it exists
        // only after both recyclers have laid out.
        fun slot() = screen.binding.datePickerRecyclerView.children.firstOrNull()
            ?.findViewById<RecyclerView>(R.id.date_picker_item_variants)?.children?.firstOrNull() as TimeView?
        AppHost.settle { slot() != null }
        return slot()!!
    }

    private companion object {
        /**
         * JSON for a billing address, stored under "user billing address"; its id 11 differs from
         * the id 12 that the third test gives to its added address.
         */
        const val ANNAS_ADDRESS = "{\"id\":11,\"firstname\":\"Anna\",\"lastname\":\"Muster\",\"address1\":\"Musterstrasse\",\"house_number\":\"12\",\"city\":\"Zürich\",\"zipcode\":\"8002\"}"
    }
}
