/*
 * Robolectric tests of AuthenticationActivity's login, field checks, two-page registration and
 * password recovery, plus logout from MainActivity. A fresh ShopBackend is started before each
 * test and stopped after it. Results are read from the activities' views and snackbars, from the
 * intent an activity starts next, from the default shared preferences that hold the session, user
 * and cart, and from the backend's store. The helpers wait with AppHost.settle instead of
 * asserting at once, because the screens answer asynchronously.
 */
package ch.evtario.mobile.android.authentication

import android.app.Activity
import android.content.Intent
import android.preference.PreferenceManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import ch.evtario.mobile.android.AppHost
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.activities.MainActivity
import ch.evtario.mobile.android.view.SpinnerWithError
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.shop.ShopBackend

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private lateinit var backend: ShopBackend
    /**
     * A getter, so each use fetches the default preferences again instead of keeping an instance
     * from before the test.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(AppHost.app)

    @Before
    fun start() {
        backend = AppHost.startBackend()
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun aGuestsLoginRequestOpensTheLoginWhichStoresTheSessionAndOpensTheHomeScreenAgain() {
        val main = AppHost.launch().get()
        // The frame appears only after the home screen loads. For a guest, clicking it starts the
        // login activity.
        AppHost.settle { main.findViewById<View>(R.id.discovery_eggs_frame) != null }
        main.findViewById<View>(R.id.discovery_eggs_frame).performClick()
        val loginRequest = waitForStartedActivity(main)
        assertEquals(AuthenticationActivity::class.java.name, loginRequest.component?.className)

        // The intent the home screen started is replayed, so the login sees the same extras it
        // would in the app.
        val auth = Robolectric.buildActivity(AuthenticationActivity::class.java, loginRequest).setup().get()
        AppHost.logIn(auth, "anna@shop.example", "secret")

        assertEquals(MainActivity::class.java.name, waitForStartedActivity(auth).component?.className)
        // The stored value is checked with contains, so the test does not depend on the format the
        // session is saved in.
        assertTrue(prefs.getString("user_session_flow", "")!!.contains("anna-token-0001"))
        assertTrue(prefs.getString("current app user", "")!!.contains("anna@shop.example"))
    }

    @Test
    fun aWrongPasswordShowsTheLoginErrorAndStoresNoSession() {
        val auth = Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get()
        AppHost.logIn(auth, "anna@shop.example", "wrong")

        AppHost.settle { snackbarText(auth) != null }
        assertEquals(auth.getString(R.string.common_login_error), snackbarText(auth))
        // No next activity means the wrong password kept the user on the login.
        assertNull(shadowOf(auth).nextStartedActivity)
        // orEmpty covers a null read, so the check holds whether the key is missing or holds
        // another session.
        assertFalse(prefs.getString("user_session_flow", "").orEmpty().contains("anna-token-0001"))
    }

    @Test
    fun theLoginChecksTheEmailBeforeItAsksTheShop() {
        val auth = Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get()
        AppHost.logIn(auth, "anna", "secret")

        assertNotNull(auth.findViewById<EditText>(R.id.login_email).error)
        // A fixed pause gives any request time to finish; the session stays empty because the bad
        // email stops the login first.
        AppHost.settle(1000)
        assertEquals("", prefs.getString("user_session_flow", ""))
    }

    @Test
    fun leavingAFieldOfTheLoginOrTheRegistrationChecksIt() {
        val auth = Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get()
        val email = auth.findViewById<EditText>(R.id.login_email)
        email.setText("anna")
        // Focusing the field and then moving focus to another one is what triggers the check on
        // leaving.
        assertTrue(email.requestFocus())
        auth.findViewById<EditText>(R.id.login_password).requestFocus()
        assertEquals(auth.getString(R.string.form_error_email), email.error)

        auth.findViewById<View>(R.id.login_register_button).performClick()
        AppHost.settle { auth.findViewById<View>(R.id.register_birthday) != null }
        val birthday = auth.findViewById<EditText>(R.id.register_birthday)
        // A birthday far in the future should fail the check when the field loses focus.
        birthday.setText("01.02.2990")
        assertTrue(birthday.requestFocus())
        auth.findViewById<EditText>(R.id.register_email).requestFocus()
        assertEquals(auth.getString(R.string.form_error_birthday), birthday.error)
    }

    @Test
    fun signUpOnTwoPagesCreatesTheAccountAtTheShopAndOpensTheHomeScreen() {
        val auth = registrationPageTwo()
        type(auth, R.id.finish_register_street to "Bahnhofstrasse", R.id.finish_register_house to "5",
            R.id.finish_register_postal_code to "8002", R.id.finish_register_city to "Zürich",
            R.id.finish_register_phone_number to "079 123 45 67")
        auth.findViewById<View>(R.id.finish_register_register_button).performClick()

        assertEquals(MainActivity::class.java.name, waitForStartedActivity(auth).component?.className)
        // The account must now exist in the backend's store, with the password and the postal code
        // typed on the second page.
        val user = backend.store.user("beat@shop.example")!!
        assertEquals("pass1234", user.password)
        // single throws unless exactly one address was created.
        assertEquals("8002", user.addresses.single().zipcode)
        assertTrue(prefs.getString("user_session_flow", "")!!.contains(user.token))
    }

    @Test
    fun aPostalCodeTheShopDoesNotServeIsToldInADialog() {
        val auth = registrationPageTwo()
        // Typing a postal code the shop does not serve is enough to open the dialog; no button is
        // pressed.
        type(auth, R.id.finish_register_postal_code to "9999")
        AppHost.settle { ShadowDialog.getLatestDialog()?.isShowing == true }

        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.zipcode_dialog_back_press).isShown)
        assertTrue(auth.findViewById<View>(R.id.register_postal_code_error_icon).isShown)
    }

    @Test
    fun aPostalCodeCheckWithoutNetworkEndsWithoutAResult() {
        val auth = registrationPageTwo()
        // The backend is stopped before the check runs, so the postal-code request cannot reach
        // the shop.
        backend.stop()
        val postalCode = auth.findViewById<EditText>(R.id.finish_register_postal_code)
        assertTrue(postalCode.requestFocus())
        postalCode.setText("8002")
        auth.findViewById<EditText>(R.id.finish_register_city).requestFocus()
        // A fixed wait, after which neither the loader nor the success icon may still be showing.
        AppHost.settle(2000)

        assertFalse(auth.findViewById<View>(R.id.register_postal_code_loader).isShown)
        assertFalse(auth.findViewById<View>(R.id.register_postal_code_success_icon).isShown)
    }

    /** Opens registration from the login, fills its first page for Beat Keller and goes on to the second. */
    private fun registrationPageTwo(): Activity {
        val auth = Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get()
        auth.findViewById<View>(R.id.login_register_button).performClick()
        AppHost.settle { auth.findViewById<View>(R.id.register_title) != null }
        // The title spinner's first entry is picked before the text fields are filled.
        auth.findViewById<SpinnerWithError>(R.id.register_title).setSelection(0)
        type(auth, R.id.register_first_name to "Beat", R.id.register_last_name to "Keller", R.id.register_birthday to "01.02.1990",
            R.id.register_email to "beat@shop.example", R.id.register_password to "pass1234", R.id.register_confirm to "pass1234")
        // A fixed pause before the first page is submitted.
        AppHost.settle(500)
        auth.findViewById<View>(R.id.register_button).performClick()
        AppHost.settle { auth.findViewById<View>(R.id.finish_register_street) != null }
        return auth
    }

    /**
     * Sets each field's text by id, in the order given.
     */
    private fun type(activity: Activity, vararg fields: Pair<Int, String>) =
        fields.forEach { (id, text) -> activity.findViewById<EditText>(id).setText(text) }

    @Test
    fun passwordRecoverySendsTheLinkForAKnownEmailAndRefusesAnUnknownOne() {
        val auth = Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get()
        auth.findViewById<View>(R.id.login_forgot).performClick()
        AppHost.settle { auth.findViewById<View>(R.id.recover_email) != null }

        // The unknown email goes first. recover waits for the snackbar text to change, so the
        // second call sees its own message even while the first snackbar is still up.
        recover(auth, "nobody@shop.example")
        assertEquals(auth.getString(R.string.common_password_recovery_password_no_email), snackbarText(auth))

        recover(auth, "anna@shop.example")
        assertEquals(auth.getString(R.string.common_password_recovery_check_your_email), snackbarText(auth))
    }

    @Test
    fun logoutClearsTheSessionAndTheCart() {
        AppHost.signIn(backend, "anna@shop.example")
        val cart = AppHost.storeCart(backend, 101L to 2, 106L to 1)
        // The age flag is set to true so the test can show that logout resets it.
        prefs.edit().putBoolean("USER_OLDER_18_STORABLE", true).commit()
        val main = AppHost.launch().get()
        AppHost.settle(1000)

        // Emits the logout event straight into the view model's navigation flow. runBlocking is
        // needed because emit suspends.
        runBlocking { main.mainActivityViewModel.navigationEvents.emit("logout_requested") }
        AppHost.settle(1000)

        assertFalse(prefs.getString("user_session_flow", "").orEmpty().contains("anna-token-0001"))
        // The default is null, so the check fails if logout removes the key instead of emptying
        // it.
        assertEquals("", prefs.getString("current app user", null))
        assertFalse(prefs.getString("flow_local_cart", "").orEmpty().contains(cart.number))
        // The default is true, so the check passes only if logout stored false.
        assertFalse(prefs.getBoolean("USER_OLDER_18_STORABLE", true))
    }

    private fun recover(auth: Activity, email: String) {
        auth.findViewById<EditText>(R.id.recover_email).setText(email)
        auth.findViewById<View>(R.id.recovery_send_email_button).performClick()
        // Keeps the text shown before sending, so the wait below ends only on a new message.
        val before = snackbarText(auth)
        AppHost.settle { snackbarText(auth).let { it != null && it != before } }
    }

    private fun waitForStartedActivity(activity: Activity): Intent {
        var started: Intent? = null
        // nextStartedActivity hands an intent out once, so it is saved the moment the poll sees
        // it.
        AppHost.settle { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        return started!!
    }

    private fun snackbarText(activity: Activity): String? =
        activity.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()
}
