/*
 * Exercises the profile tab in Robolectric: name and menu, log-out, a camera photo upload, saved
 * cards, account editing and account deletion. start() starts a fresh stub backend and signs the
 * fixture user in before every test, so every test begins signed in. Tests act through views and
 * dialogs and wait with AppHost.settle for asynchronous results. They then check the screen, the
 * user record at the backend and the app's default SharedPreferences. The prefs getter fetches
 * those preferences on each access, so every assert sees what the app last wrote.
 */
package ch.evtario.mobile.android.fragments

import android.preference.PreferenceManager
import android.view.View
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import ch.evtario.mobile.android.AppHost
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.activities.MainActivity
import ch.evtario.mobile.android.ui.discovery.DiscoveryFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.shop.ShopBackend
import java.io.File
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    private lateinit var backend: ShopBackend
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(AppHost.app)

    @Before
    fun start() {
        backend = AppHost.startBackend()
        AppHost.signIn(backend, "anna@shop.example")
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun theProfileTabShowsTheUsersNameAndMenuAndItsLogOutSignsTheUserOut() {
        val main = AppHost.openProfile()

        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_content) is ProfileFragment)
        assertEquals("Anna Muster", main.findViewById<TextView>(R.id.profile_name).text.toString())
        // menuTitle reads the title view inside each menu item's own layout.
        assertEquals(main.getString(R.string.common_profile_account), menuTitle(main, R.id.change_account))
        assertEquals(main.getString(R.string.common_profile_view_orders_big_button), menuTitle(main, R.id.orders_list))

        main.findViewById<View>(R.id.log_out).performClick()
        AppHost.settle { main.supportFragmentManager.findFragmentById(R.id.main_content) is DiscoveryFragment }
        // After log-out the stored session no longer holds the fixture token; orEmpty turns a
        // missing value into an empty string.
        assertFalse(prefs.getString("user_session_flow", "").orEmpty().contains("anna-token-0001"))
    }

    @Test
    fun aPhotoFromTheCameraIsUploadedToTheShopAndShownAsThePicture() {
        val main = AppHost.openProfile()
        var request: Intent? = null
        // The user cancels the camera's first attempt, then takes the photo.
        for (attempt in 1..2) {
            main.findViewById<View>(R.id.profile_image).performClick()
            // The picture tap opens a dialog, and its take-photo entry starts the camera for a
            // result.
            AppHost.settle { ShadowDialog.getLatestDialog()?.isShowing == true }
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.item_profile_image_dialog_take_photo).performClick()
            // nextStartedActivityForResult takes the request off the queue, so the second attempt
            // finds only its own request; the intent is kept for receiveResult.
            AppHost.settle { shadowOf(main).nextStartedActivityForResult?.also { request = it.intent } != null }
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request!!.action)
            // The cancelled first result must leave the picture tap working for the second
            // attempt.
            if (attempt == 1) shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, Intent())
        }

        // The camera writes its photo where the app asked, and reports it taken.
        File(prefs.getString("avatar_absolute_path", "")!!).outputStream().use {
            // A 40x30 JPEG is written as the photo, at the path the app stored before starting the
            // camera.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        // The result carries no data, so the app must read the photo from the file it asked for.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, Intent())

        val user = backend.store.user("anna@shop.example")!!
        AppHost.settle { user.profileImage != null && prefs.getString("local_avatar_uri", "")!!.isNotEmpty() }
        assertTrue(user.profileImage != null)
        assertTrue(prefs.getString("local_avatar_uri", "")!!.startsWith("content://"))
        // One photo, one picture stored and uploaded.
        assertEquals(1, shadowOf(main.contentResolver).insertStatements.size)
    }

    @Test
    fun theSavedCardsListTheUsersCardsAndDeletingOneRemovesItAtTheShop() {
        val main = AppHost.openProfile()
        main.findViewById<View>(R.id.payment_methods).performClick()
        val list = { main.findViewById<RecyclerView>(R.id.profile_payment_methods_info_credit_cards) }
        // The fixture user has two saved cards, so the list is ready once it has two rows.
        AppHost.settle { list()?.childCount == 2 }
        assertEquals(listOf("Visa •• 42", "Mastercard •• 54"), cardNames(list()))

        // Deletes the first row, the card ending in 42.
        list()!!.getChildAt(0).findViewById<View>(R.id.payment_method_delete_button).performClick()
        AppHost.settle { list().childCount == 1 }
        assertEquals(listOf("Mastercard •• 54"), cardNames(list()))
        // Only card id 502 remains at the backend.
        assertEquals(listOf(502L), backend.store.user("anna@shop.example")!!.creditCards.map { it.asJsonObject["id"].asLong })
        // The user JSON kept in prefs no longer holds the deleted card's masked number.
        assertFalse(prefs.getString("current app user", "")!!.contains("424242xxxxxx4242"))
    }

    private fun cardNames(list: RecyclerView) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.payment_method_name).text.toString() }

    @Test
    fun editingTheAccountStoresTheNewNameAndPasswordAtTheShop() {
        val main = openEditAccount()
        // The birthday is filled in from the fixture date, in day.month.year order.
        assertEquals("12.04.1988", main.findViewById<EditText>(R.id.change_account_birthday).text.toString())
        // The old password is the fixture's secret, and the new one is typed twice to match the
        // confirmation.
        type(main, R.id.change_account_first_name to "Annina",
            R.id.change_account_old_password to "secret", R.id.change_account_new_password to "secret2",
            R.id.change_account_confirm_password to "secret2")
        main.findViewById<View>(R.id.change_account_save_button).performClick()

        // The profile name shows the new first name once the save has completed.
        AppHost.settle { main.findViewById<TextView>(R.id.profile_name)?.text?.toString() == "Annina Muster" }
        val user = backend.store.user("anna@shop.example")!!
        assertEquals("Annina", user.firstName)
        assertEquals("secret2", user.password)
        // The birthday was not retyped, and the backend keeps it.
        assertEquals(LocalDate.of(1988, 4, 12), user.birthDate)
        AppHost.settle { prefs.getString("current app user", "")!!.contains("Annina") }
        // The cached user JSON carries the new first_name.
        assertTrue(prefs.getString("current app user", "")!!.contains("\"first_name\":\"Annina\""))
    }

    @Test
    fun aWrongCurrentPasswordIsRefusedAndTheShopKeepsThePassword() {
        val main = openEditAccount()
        // wrongpw does not match the fixture's secret, so the backend must refuse the change.
        type(main, R.id.change_account_birthday to "12.04.1988", R.id.change_account_old_password to "wrongpw",
            R.id.change_account_new_password to "secret2", R.id.change_account_confirm_password to "secret2")
        main.findViewById<View>(R.id.change_account_save_button).performClick()

        AppHost.settle { ShadowToast.getTextOfLatestToast() != null }
        // The refusal is shown as a toast, and the stored password stays secret.
        assertEquals("The current password is wrong.", ShadowToast.getTextOfLatestToast())
        assertEquals("secret", backend.store.user("anna@shop.example")!!.password)
        // The form stays open for another try.
        AppHost.settle(1000)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_content) is EditAccountFragment)
    }

    @Test
    fun aPasswordFieldLeftEmptyIsMarkedAsRequired() {
        val main = openEditAccount()
        val old = main.findViewById<EditText>(R.id.change_account_old_password)
        val new = main.findViewById<EditText>(R.id.change_account_new_password)

        // Focus enters each password field and then leaves it; leaving an empty field marks it as
        // required.
        old.requestFocus()
        new.requestFocus()
        main.findViewById<EditText>(R.id.change_account_first_name).requestFocus()

        assertEquals(main.getString(R.string.form_error_required), old.error)
        assertEquals(main.getString(R.string.form_error_required), new.error)
    }

    @Test
    fun deletingTheAccountMarksItAtTheShopAndLogsTheUserOut() {
        val main = openEditAccount()
        main.findViewById<View>(R.id.delete_account_button).performClick()
        // The first alert confirms the deletion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        val user = backend.store.user("anna@shop.example")!!
        // Deletion sets deleteAfter at the backend rather than removing the user, and a second
        // alert then appears.
        AppHost.settle { user.deleteAfter != null && ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // Confirming the second alert logs the user out to the home screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.settle { main.supportFragmentManager.findFragmentById(R.id.main_content) is DiscoveryFragment }
        assertFalse(prefs.getString("user_session_flow", "").orEmpty().contains("anna-token-0001"))
    }

    private fun openEditAccount(): MainActivity {
        val main = AppHost.openProfile()
        main.findViewById<View>(R.id.change_account).performClick()
        // The save button is present only once the edit form is shown.
        AppHost.settle { main.findViewById<View>(R.id.change_account_save_button) != null }
        return main
    }

    /**
     * Sets each field's text by view id, in the order given.
     */
    private fun type(main: MainActivity, vararg fields: Pair<Int, String>) =
        fields.forEach { (id, text) -> main.findViewById<EditText>(id).setText(text) }

    private fun menuTitle(main: MainActivity, id: Int): String =
        main.findViewById<View>(id).findViewById<TextView>(R.id.profile_menu_button_title).text.toString()
}
