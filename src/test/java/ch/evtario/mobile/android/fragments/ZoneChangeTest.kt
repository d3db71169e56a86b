/*
 * Moves the signed-in user's address into another hub's zone and checks how the stored cart and
 * the zone dialog follow. moveToBern edits the first saved address, answers the hub question, and
 * waits until the backend holds the new zip code. zoneText then waits for the change_zone dialog
 * and reads its text. The two tests differ in whether the cart holds a product the new hub lacks,
 * and that decides whether the hub-change banner appears.
 */
package ch.evtario.mobile.android.fragments

import android.view.View
import android.widget.TextView
import ch.evtario.mobile.android.AppHost
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.activities.MainActivity
import ch.evtario.mobile.android.ui.ChangeZoneDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.shop.ShopBackend

@RunWith(RobolectricTestRunner::class)
class ZoneChangeTest {
    private lateinit var backend: ShopBackend
    /**
     * Read from the store on each access, so hubId shows the latest save.
     */
    private val anna get() = backend.store.user("anna@shop.example")!!

    @Before
    fun start() {
        backend = AppHost.startBackend()
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun anAddressInAnotherHubsZoneWarnsOfTheProductsItLacksAndTheCartFollowsTheNewHub() {
        // The Butterzopf is baked for the Zürich hub only.
        val order = AppHost.storeCart(backend, 101L to 5, 111L to 2, email = "anna@shop.example")
        // The returned order is the backend's record, so the waits below read its hub again each
        // time.
        AppHost.signIn(backend, "anna@shop.example")
        val main = moveToBern()

        val hubChange = main.findViewById<View>(R.id.hub_change_view)
        // The cart moves to hub 2 at the backend, and the banner appears on screen.
        AppHost.settle { hubChange.visibility == View.VISIBLE && order.hub.id == 2L }
        assertEquals(2L, order.hub.id)
        assertEquals(2L, anna.hubId)
        assertTrue(zoneText(main).contains("Bern Altstadt"))

        // The banner's cart button opens the cart and hides the banner.
        hubChange.findViewById<View>(R.id.cart_button).performClick()
        AppHost.settle { main.supportFragmentManager.findFragmentById(R.id.main_content) is CartFragment }
        assertEquals(View.GONE, hubChange.visibility)
    }

    @Test
    fun aCartThatTheNewHubSellsWhollyMovesWithoutTheHubWarning() {
        val order = AppHost.storeCart(backend, 101L to 5, email = "anna@shop.example")
        AppHost.signIn(backend, "anna@shop.example")
        val main = moveToBern()

        AppHost.settle { order.hub.id == 2L }
        // A fixed wait after the move, so that a banner arriving late would still fail the next
        // assert.
        AppHost.settle(2000)
        assertEquals(2L, order.hub.id)
        assertEquals(View.GONE, main.findViewById<View>(R.id.hub_change_view).visibility)
        assertTrue(zoneText(main).contains("Bern Altstadt"))
    }

    /** Changes the profile's address to one in Bern's zone, past the address screen's hub question. */
    private fun moveToBern(): MainActivity {
        val main = AppHost.openProfile()
        main.findViewById<View>(R.id.address_list).performClick()
        val row = AppHost.openAddressRow(main, 0)
        // Title index 1 must show as Mrs before the address is saved.
        row.titleSpinner.setSelection(1)
        AppHost.settle { row.titleSpinner.titleValue == "Mrs" }
        row.streetInput.setText("Kramgasse")
        row.zipCodeInput.setText("3011")
        row.cityInput.setText("Bern")
        row.saveButton.performClick()
        // Saving asks about the hub in a dialog; its next button continues.
        AppHost.settle { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.next_button) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.next_button).performClick()
        // Waits until the backend holds the new zip code.
        AppHost.settle { anna.addresses[0].zipcode == "3011" }
        return main
    }

    private fun zoneText(main: MainActivity): String {
        // The dialog is found by its fragment tag, and its view is awaited before the text is
        // read.
        fun dialog() = main.supportFragmentManager.findFragmentByTag("change_zone") as ChangeZoneDialog?
        AppHost.settle { dialog()?.view != null }
        return dialog()!!.requireView().findViewById<TextView>(R.id.change_zone_text).text.toString()
    }
}
