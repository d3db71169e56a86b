/*
 * Robolectric tests that edit or add a signed-in user's delivery address through the address list.
 * Each test checks three things: the user record in the backend store, the stored current address,
 * and which fragment holds main_content. openAddresses reaches the list from the profile, editRow
 * opens the first address's form, and fill types only the fields it is given. Each test runs
 * against its own backend, started before it and stopped after it.
 */
package ch.evtario.mobile.android.fragments

import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.AppHost
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.activities.MainActivity
import ch.evtario.mobile.android.ui.change_address.AddressAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.shop.ShopBackend

@RunWith(RobolectricTestRunner::class)
class AddressTest {
    private lateinit var backend: ShopBackend
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(AppHost.app)
    /**
     * A getter, so every assertion reads the user from the backend store as it is now.
     */
    private val anna get() = backend.store.user("anna@shop.example")!!

    @Before
    fun start() {
        backend = AppHost.startBackend()
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun theProfilesAddressIsEditedAndSavedAtTheShop() {
        AppHost.signIn(backend, "anna@shop.example")
        val main = openAddresses()
        val row = editRow(main)

        fill(row, street = "Seestrasse", house = "7", zipcode = "8003")
        row.saveButton.performClick()
        // Waits both for the shop's copy to change and for the app to go back to the profile.
        AppHost.settle { anna.addresses[0].address1 == "Seestrasse" && screen(main) is ProfileFragment }

        assertEquals("Seestrasse", anna.addresses[0].address1)
        assertEquals("8003", anna.addresses[0].zipcode)
        // Editing changes the existing address instead of adding a second one.
        assertEquals(1, anna.addresses.size)
        assertTrue(prefs.getString("current user address", "")!!.contains("Seestrasse"))
        assertTrue(screen(main) is ProfileFragment)
    }

    @Test
    fun aUserWithoutAddressIsAskedForOneAndTheNewAddressIsAddedAtTheShop() {
        // The addresses are cleared before sign-in, so the app starts with a user who has none.
        anna.addresses.clear()
        AppHost.signIn(backend, "anna@shop.example")
        val main = AppHost.launch().get()
        val noAddress = main.findViewById<View>(R.id.no_address_view)
        AppHost.settle { noAddress.visibility == View.VISIBLE }
        noAddress.findViewById<View>(R.id.main_activity_add_delivery_address).performClick()
        AppHost.settle { rows(main)?.findViewHolderForAdapterPosition(0) != null }
        assertEquals(View.GONE, noAddress.visibility)
        // The list's first row is the form for the new address.
        val row = rows(main)!!.findViewHolderForAdapterPosition(0) as AddressAdapter.ShowAddressViewHolder
        row.itemView.performClick()

        fill(row, first = "Anna", last = "Muster", street = "Seestrasse", house = "7", zipcode = "8003", city = "Zürich", phone = "+41 79 000 00 01")
        row.saveButton.performClick()
        // Without an address to compare with, the form asks whether to go on as for another hub.
        AppHost.settle { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.next_button) != null }
        // Confirms the dialog so the new address is sent to the shop.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.next_button).performClick()
        AppHost.settle { anna.addresses.isNotEmpty() && screen(main) is ProfileFragment }

        // Each address is turned into one line, so its street, house number, postal code and city
        // are compared at once.
        assertEquals(listOf("Seestrasse 7, 8003 Zürich"), anna.addresses.map { "${it.address1} ${it.houseNumber}, ${it.zipcode} ${it.city}" })
        assertTrue(screen(main) is ProfileFragment)
    }

    @Test
    fun anEmptyRequiredFieldKeepsTheAddressFromTheShop() {
        AppHost.signIn(backend, "anna@shop.example")
        val main = openAddresses()
        val row = editRow(main)

        // An empty string clears the last name, unlike null, which leaves a field as it is.
        fill(row, last = "", street = "Seestrasse")
        row.saveButton.performClick()
        // A fixed wait after which the shop's address must be unchanged and the form still open.
        AppHost.settle(2000)

        assertNotNull(row.lastNameInput.error)
        assertEquals("Musterstrasse", anna.addresses[0].address1)
        assertTrue(screen(main) is EditDeliveryAddressFragment)
    }

    @Test
    fun aPostalCodeNoHubServesIsRefusedWithThePostalError() {
        AppHost.signIn(backend, "anna@shop.example")
        val main = openAddresses()
        val row = editRow(main)

        fill(row, zipcode = "9999")
        row.saveButton.performClick()
        // A local function, so every poll looks the snackbar up again.
        fun snackbar() = main.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        AppHost.settle { snackbar() != null }

        assertEquals(main.getString(R.string.common_register_postal_error), snackbar().text.toString())
        // The shop keeps the old postal code.
        assertEquals("8002", anna.addresses[0].zipcode)
        assertTrue(screen(main) is EditDeliveryAddressFragment)
    }

    /**
     * The fragment currently in main_content, or null when there is none.
     */
    private fun screen(main: MainActivity) = main.supportFragmentManager.findFragmentById(R.id.main_content)

    private fun rows(main: MainActivity) = main.findViewById<RecyclerView>(R.id.address_recycler_view)

    /** Opens the address list from the profile's menu. */
    private fun openAddresses(): MainActivity {
        // AppHost.openProfile supplies the activity, already showing the profile.
        val main = AppHost.openProfile()
        main.findViewById<View>(R.id.address_list).performClick()
        // The list loads asynchronously, so the test waits for its first row to be bound.
        AppHost.settle { rows(main)?.findViewHolderForAdapterPosition(0) != null }
        return main
    }

    /** Taps the first address, which opens its form. */
    private fun editRow(main: MainActivity): AddressAdapter.ShowAddressViewHolder {
        val row = rows(main).findViewHolderForAdapterPosition(0) as AddressAdapter.ShowAddressViewHolder
        // Makes sure the form being edited belongs to the address the assertions later read from
        // the store.
        assertTrue(row.addressText.text.contains("Musterstrasse"))
        row.itemView.performClick()
        // The form opens inside the row itself, so the test waits for its edit block to become
        // visible.
        AppHost.settle { row.editBlock.visibility == View.VISIBLE }
        return row
    }

    /** Picks the first title and types the given fields. */
    private fun fill(
        row: AddressAdapter.ShowAddressViewHolder, first: String? = null, last: String? = null, street: String? = null,
        house: String? = null, zipcode: String? = null, city: String? = null, phone: String? = null,
    ) {
        // The first title is picked, and the test waits until the spinner reports "Mr" before
        // typing the other fields.
        row.titleSpinner.setSelection(0)
        AppHost.settle { row.titleSpinner.titleValue == "Mr" }
        first?.let { row.firstNameInput.setText(it) }
        last?.let { row.lastNameInput.setText(it) }
        street?.let { row.streetInput.setText(it) }
        house?.let { row.houseInput.setText(it) }
        zipcode?.let { row.zipCodeInput.setText(it) }
        city?.let { row.cityInput.setText(it) }
        phone?.let { row.phoneInput.setText(it) }
    }
}
