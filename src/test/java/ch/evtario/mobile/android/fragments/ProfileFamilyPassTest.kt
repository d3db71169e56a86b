/*
 * Tests the profile's family feature (children, age checks, partner offers) and the pass
 * subscription bought through the payment SDK's transaction sheet. Before each test, a shop
 * backend and a payment gateway server are started and linked, and the user signs in. Results are
 * checked in two places: the backend's store (family children, active pass, subscription state,
 * gateway transactions) and the flags the app writes to default preferences. `buyPass` runs the
 * whole purchase: plan choice, the sheet's start intent, and a card entered in the sheet. Whether
 * a payment is authorised depends on the gateway's `acceptAuthorisations`.
 */
package ch.evtario.mobile.android.fragments

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import ch.datatrans.payment.bottomsheet.TransactionSheetActivity
import ch.evtario.mobile.android.AppHost
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.activities.MainActivity
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.payment.PaymentGateway
import stubs.shop.ShopBackend

/** The profile's Evtario Family, its partners' offers and the Evtario Pass, from the start. */
@RunWith(RobolectricTestRunner::class)
class ProfileFamilyPassTest {
    private lateinit var backend: ShopBackend
    private lateinit var gateway: PaymentGateway

    @Before
    fun start() {
        backend = AppHost.startBackend()
        // The gateway is started and configured before it is handed to the backend, so the
        // backend's payment requests reach a ready server.
        gateway = PaymentGateway().start()
        gateway.configure()
        backend.paymentGateway = gateway
        // Sign-in comes last, after the backend can already reach the gateway.
        AppHost.signIn(backend, EMAIL)
    }

    @After
    fun stop() {
        // The gateway stops before the backend, the reverse of the start order.
        gateway.stop()
        backend.stop()
    }

    @Test
    fun aChildAddedInEvtarioFamilyIsStoredAtTheShopAndRemovingItEndsTheFamilyFlag() {
        val main = AppHost.openProfile()
        val family = openFamily(main)
        // The birth date is typed as day.month.year, the format the field expects.
        addChild(family, "Lena", "01.02.2020")
        val user = backend.store.user(EMAIL)!!
        // `familyChildren` maps a user id to a JSON array of children; one entry means the save
        // request arrived.
        AppHost.settle { backend.store.familyChildren[user.id]?.size() == 1 }
        assertEquals("Lena", backend.store.familyChildren[user.id]!![0].asJsonObject["first_name"].asString)
        // Adding a child sets the local family-subscriber flag.
        assertTrue(familyFlag())
        AppHost.settle { family.binding.evtarioFamilyRecycler.findViewHolderForAdapterPosition(0) != null }

        family.binding.evtarioFamilyRecycler.findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<View>(R.id.delete_child_button).performClick()
        // The removal confirmation is a custom dialog, so its yes button is found by id, not
        // through alert-dialog buttons.
        AppHost.settle { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.dialog_yes_button) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_yes_button).performClick()
        AppHost.settle { backend.store.familyChildren[user.id]?.size() == 0 }
        assertEquals(0, backend.store.familyChildren[user.id]!!.size())
        // Removing the last child clears the family flag again.
        assertFalse(familyFlag())
    }

    @Test
    fun aChildOf18OrOlderIsRefusedAndNothingIsStored() {
        val family = openFamily(AppHost.openProfile())
        // A birth date in 2000 makes the child at least 18.
        addChild(family, "Max", "01.02.2000")
        AppHost.settle(1500)
        // The map has no entry at all for the user, not even an empty array, so no save request
        // reached the backend.
        assertNull(backend.store.familyChildren[backend.store.user(EMAIL)!!.id])
        assertFalse(familyFlag())
        // The refused child is not shown in the list either.
        assertEquals(0, family.binding.evtarioFamilyRecycler.adapter!!.itemCount)
    }

    @Test
    fun aChildsAgeOf18OrABirthDateOver18IsMarkedWhenTheFieldIsLeft() {
        val family = openFamily(AppHost.openProfile())
        // Turning on the switch shows the add-child form whose fields are checked below.
        family.binding.childSwitch.performClick()
        val form = family.binding.addChildData

        form.editChildAge.requestFocus()
        // The age is validated when focus leaves the field, which is why focus is moved after each
        // entry.
        form.editChildAge.setText("18")
        form.editChildBirthdate.requestFocus()
        assertEquals(family.getString(R.string.evtario_family_error_under_18_message), form.editChildAge.error)
        // An over-18 birth date is reported by a toast on leaving that field, not by a field
        // error.
        form.editChildBirthdate.setText("01.02.2000")
        form.editChildAge.requestFocus()
        assertEquals(family.getString(R.string.evtario_family_error_under_18_message), ShadowToast.getTextOfLatestToast())

        form.editChildAge.setText("5")
        form.editChildName.requestFocus()
        // A valid age of 5 clears the earlier error once focus moves on.
        assertNull(form.editChildAge.error)
    }

    @Test
    fun aFamilySubscriberSeesThePartnersOffersFromTheSite() {
        // The partner offers come from a separately served site; `finally` stops it even when an
        // assertion fails.
        val site = backend.serveSite("www.grocer.example")
        try {
            // `commit` writes the flag synchronously, so it is set before the profile reads it;
            // `apply` could still be pending.
            PreferenceManager.getDefaultSharedPreferences(AppHost.app).edit().putBoolean("evtario_family_subscriber", true).commit()
            val main = AppHost.openProfile()
            main.findViewById<View>(R.id.evtario_family_partners).performClick()
            val list = { main.findViewById<RecyclerView>(R.id.evtario_family_partners_recycler) }
            // Waits until position 1 is bound, because the two headers compared below need both
            // rows.
            AppHost.settle { (list()?.adapter?.itemCount ?: 0) > 0 && list().findViewHolderForAdapterPosition(1) != null }
            assertEquals(
                listOf("15% off children's shoes", "A free child ticket"),
                (0..1).map { list().findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.evtario_family_partner_header).text.toString() },
            )
        } finally {
            site.stop()
        }
    }

    @Test
    fun thePartnersEntryIsHiddenWithoutFamily() {
        val main = AppHost.openProfile()
        // Without the family flag, the partners entry is gone rather than merely disabled.
        assertEquals(View.GONE, main.findViewById<View>(R.id.evtario_family_partners).visibility)
    }

    @Test
    fun aPassPaidAtTheGatewayTurnsActiveThroughTheStatusPoll() {
        // Only the test's own call lets the gateway stand-in take the payment.
        gateway.acceptAuthorisations = true
        val main = AppHost.openProfile()
        val pass = buyPass(main)
        // The longest wait here, because the pass becomes active only after the app's status poll
        // sees the paid state.
        AppHost.settle(20000) { prefs().getBoolean("has_active_subscription", false) }

        assertTrue(prefs().getBoolean("has_active_subscription", false))
        val active = backend.store.activePass(backend.store.user(EMAIL)!!)!!
        // A duration of 6 matches the plan at position 1 that `buyPass` picks.
        assertEquals(6L, active.plan["duration"].asLong)
        // Exactly one transaction exists, and the gateway authorised it.
        assertTrue(gateway.transactions.values.single().authorized)
        assertEquals(View.VISIBLE, pass.binding.detailsView.root.visibility)
        // An active pass shows its details in place of the plan selection.
        assertEquals(View.GONE, pass.binding.planSelection.root.visibility)
    }

    @Test
    fun anUnpaidPassStaysInactive() {
        val main = AppHost.openProfile()
        val pass = buyPass(main)
        // Without accepted authorisations, the app shows an alert; its positive button closes it.
        AppHost.settle { ShadowAlertDialog.getLatestAlertDialog() != null }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.settle(5000)

        assertFalse(prefs().getBoolean("has_active_subscription", false))
        assertNull(backend.store.activePass(backend.store.user(EMAIL)!!))
        // The one subscription created stays pending when unpaid.
        assertEquals("pending", backend.store.paidSubscriptions.single().state)
        assertFalse(gateway.transactions.values.single().authorized)
        assertEquals(View.VISIBLE, pass.binding.planSelection.root.visibility)
    }

    @Test
    fun anActivePassIsCancelledBeforeItsRenewalAtTheShopAndReactivated() {
        gateway.acceptAuthorisations = true
        val main = AppHost.openProfile()
        buyPass(main)
        AppHost.settle(20000) { prefs().getBoolean("has_active_subscription", false) }
        val active = backend.store.activePass(backend.store.user(EMAIL)!!)!!

        // The pass screen is opened by the activity's action name, not through the profile.
        main.handleActionFromFragment("open_smart_pass_fragment")
        // The subscription screen is ready only once it has loaded the active subscription; the
        // short settle then lets its views bind.
        AppHost.settle { (main.supportFragmentManager.findFragmentById(R.id.main_content) as? EvtarioPassSubscriptionFragment)?.activeSubscription != null }
        AppHost.settle(500)
        main.findViewById<View>(R.id.cancel_subscription).performClick()
        // The cancel confirmation is an AndroidX `AlertDialog`, which is not an
        // `android.app.AlertDialog`, so it is found as the latest dialog and cast.
        AppHost.settle { ShadowDialog.getLatestDialog() is androidx.appcompat.app.AlertDialog }
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Cancelling turns off renewal at the shop and shows the reactivate button; both are
        // awaited together.
        AppHost.settle { !active.isRenewable && main.findViewById<View>(R.id.reactivate_pass_button).visibility == View.VISIBLE }
        assertFalse(active.isRenewable)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.reactivate_pass_button).visibility)

        main.findViewById<View>(R.id.reactivate_pass_button).performClick()
        // Reactivation sets renewal back on at the shop.
        AppHost.settle { active.isRenewable }
        assertTrue(active.isRenewable)
    }

    private fun prefs() = PreferenceManager.getDefaultSharedPreferences(AppHost.app)

    /**
     * The default of false also covers a flag that was never written.
     */
    private fun familyFlag() = prefs().getBoolean("evtario_family_subscriber", false)

    private fun openFamily(main: MainActivity): EvtarioFamilyFragment {
        main.findViewById<View>(R.id.evtario_family).performClick()
        AppHost.settle { main.supportFragmentManager.findFragmentById(R.id.main_content) is EvtarioFamilyFragment }
        // The fixed settle gives the family screen time to load its data after it appears.
        AppHost.settle(1500)
        return main.supportFragmentManager.findFragmentById(R.id.main_content) as EvtarioFamilyFragment
    }

    /** Switches on children, types the child's name and birth date and saves it. */
    private fun addChild(family: EvtarioFamilyFragment, name: String, birthDate: String) {
        family.binding.childSwitch.performClick()
        family.binding.addChildData.editChildName.setText(name)
        family.binding.addChildData.editChildBirthdate.setText(birthDate)
        // The check ensures the birth-date field kept the typed text unchanged before saving.
        assertEquals(birthDate, family.binding.addChildData.editChildBirthdate.text.toString())
        family.binding.addChildData.saveChildButton.performClick()
    }

    /**
     * Opens the pass from the profile, chooses the 6-month plan, buys it and pays with a new Visa
     * card in the payment sheet; the gateway stand-in decides.
     */
    private fun buyPass(main: MainActivity): EvtarioPassSubscriptionFragment {
        main.findViewById<View>(R.id.evtario_pass_subscription).performClick()
        val plans = { main.findViewById<RecyclerView>(R.id.plans_recycler) }
        // Waiting for position 2 ensures the plans have loaded and at least three are laid out;
        // position 1 is then chosen.
        AppHost.settle { plans()?.findViewHolderForAdapterPosition(2) != null }
        val pass = main.supportFragmentManager.findFragmentById(R.id.main_content) as EvtarioPassSubscriptionFragment
        // No pass must be active before the purchase starts.
        assertFalse(prefs().getBoolean("has_active_subscription", false))
        plans().findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.plan_card).performClick()
        main.findViewById<View>(R.id.get_pass_button).performClick()
        var sheetIntent: Intent? = null
        AppHost.settle {
            // Started intents are consumed one by one until the sheet's intent is found or none
            // are left; other intents are dropped.
            generateSequence { shadowOf(main).nextStartedActivity }
                .firstOrNull { it.component?.className == TransactionSheetActivity::class.java.name }?.let { sheetIntent = it }
            sheetIntent != null
        }

        // The sheet is built from the captured intent, and `setup` runs it through create, start
        // and resume, so its views exist.
        val sheet = Robolectric.buildActivity(TransactionSheetActivity::class.java, sheetIntent).setup().get()
        // The SDK opens the card entry itself for a card-only transaction, else the card row of its method list does.
        val cardNumber = { sheet.findViewById<EditText>(R.id.dtpl_card_number) }
        val methods = { sheet.findViewById<RecyclerView>(R.id.dtpl_method_list) }
        // Either the card form or the method list appears first; the branch below handles both.
        AppHost.settle { cardNumber() != null || (methods()?.childCount ?: 0) > 0 }
        if (cardNumber() == null) {
            val rows = (0 until methods()!!.childCount).map { methods()!!.getChildAt(it) }
            rows.first { it.findViewById<TextView>(R.id.text).text == sheet.getString(R.string.datatrans_sdk_generic_credit_or_debit_card_name) }.performClick()
        }
        AppHost.settle { cardNumber() != null }
        // The expiry year is the current year plus one, reduced to two digits: a year ending in 25
        // gives 26, and the expiry text 1226, so the card is always unexpired.
        val nextYear = (Calendar.getInstance().get(Calendar.YEAR) + 1) % 100
        cardNumber().setText("4242 4242 4242 4242")
        AppHost.settle { sheet.findViewById<EditText>(R.id.dtpl_card_expiry) != null }
        sheet.findViewById<EditText>(R.id.dtpl_card_expiry).setText("12$nextYear")
        sheet.findViewById<EditText>(R.id.dtpl_card_cvv).setText("123")
        // Pay sends the card to the gateway; `buyPass` returns without waiting for the outcome.
        sheet.findViewById<Button>(R.id.dtpl_card_pay).performClick()
        return pass
    }

    private companion object {
        /**
         * Used for sign-in and for every lookup of the user in the backend's store.
         */
        const val EMAIL = "anna@shop.example"
    }
}
