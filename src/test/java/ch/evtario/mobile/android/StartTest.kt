/*
 * Checks what MainActivity shows right after launch against a local shop backend: the cart badge,
 * the checkout bar, a signed-in user's notification and the update prompt. Each test starts a
 * backend and stops it in finally, so a failed assertion still shuts the server down before the
 * next test. The state under test (a stored cart, a preference flag, a user notification, the
 * shop's version info) is seeded before launch, because the app reads it while starting.
 * AppHost.settle then polls the main looper until the view or preference under test changes, since
 * the app's network calls land asynchronously.
 */
package ch.evtario.mobile.android

import android.preference.PreferenceManager
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun theAppStartsWithTheBottomNavigationAndTheStoredCartsProductsPrice() {
        val backend = AppHost.startBackend()
        try {
            // Two packs of product 101 and one of 106. storeCart writes only the order's number
            // and token into the app's preferences, with zero totals, so any total the badge shows
            // has to come from the backend's order.
            val cart = AppHost.storeCart(backend, 101L to 2, 106L to 1)

            val activity = AppHost.launch().get()
            val navigation = activity.viewBinding.bottomNavigation
            // Polls until the badge carries text; reading it earlier could find no badge, or one
            // without text.
            AppHost.settle { navigation.getBadge(R.id.cart)?.text != null }

            assertEquals(5, navigation.menu.size())
            // itemTotal is a BigDecimal, and toPlainString keeps it in plain decimal form where
            // toString might use an exponent.
            assertEquals(cart.itemTotal.toPlainString(), navigation.getBadge(R.id.cart)?.text)
        } finally {
            backend.stop()
        }
    }

    @Test
    fun theCheckoutBarShowsTheCartsTotalWhileTheCheckoutViewIsOn() {
        val backend = AppHost.startBackend()
        try {
            val cart = AppHost.storeCart(backend, 101L to 2, 106L to 1)
            // Committed before launch so the app reads it at start. The key contains spaces and
            // must match exactly.
            PreferenceManager.getDefaultSharedPreferences(AppHost.app).edit().putBoolean("showing checkout view", true).commit()

            val binding = AppHost.launch().get().viewBinding
            val total = "Total: CHF ${cart.itemTotal.toPlainString()}"
            // Waits for both conditions together, since either one alone could hold while the
            // other is still pending.
            AppHost.settle { binding.checkoutBar.isShown && binding.checkoutTotal.text.toString() == total }

            assertTrue(binding.checkoutBar.isShown)
            assertEquals(total, binding.checkoutTotal.text.toString())
        } finally {
            backend.stop()
        }
    }

    @Test
    fun theSignedInUsersNotificationShowsAtTheBottom() {
        val backend = AppHost.startBackend()
        try {
            // Added to the backend's user record before sign-in and launch, with delivered false.
            backend.store.user("anna@shop.example")!!.notifications.add(JsonParser.parseString(
                """{"id": 7, "event_type": "info", "delivered": false, "title": "Fresh strawberries are in", "message": "Find them on the home screen."}"""
            ))
            // signIn fills the login screen with the password the backend keeps and waits until
            // the login starts its next activity. The launch below is a fresh MainActivity running
            // as that user.
            AppHost.signIn(backend, "anna@shop.example")

            val notification = AppHost.launch().get().viewBinding.pushNotification
            AppHost.settle { notification.isShown }

            assertTrue(notification.isShown)
            assertEquals("Fresh strawberries are in", notification.headerText.text.toString())
            assertEquals("Find them on the home screen.", notification.bodyText.text.toString())
        } finally {
            backend.stop()
        }
    }

    @Test
    fun theSameVersionAsTheAppsShowsNoUpdatePrompt() {
        val backend = AppHost.startBackend()
        try {
            AppHost.launch()
            // 0 is what getInt returns while the key is missing, so a nonzero value shows that the
            // version check has run.
            AppHost.settle { PreferenceManager.getDefaultSharedPreferences(AppHost.app).getInt("last_shown_version", 0) != 0 }

            assertEquals(556, PreferenceManager.getDefaultSharedPreferences(AppHost.app).getInt("last_shown_version", 0))
            // With the backend's version info left unchanged, no dialog may appear.
            assertNull(ShadowAlertDialog.getLatestAlertDialog())
        } finally {
            backend.stop()
        }
    }

    @Test
    @Config(qualifiers = "fr-rCH")
    fun theAppOffersTheNewVersionWhenTheShopsVersionInfoIsNewerThan556() {
        val backend = AppHost.startBackend()
        try {
            // Raises the backend's android current_version before launch, so the check the app
            // runs at start sees 5.5.7.
            backend.store.versionInfo.getValue("android").addProperty("current_version", "5.5.7")

            AppHost.launch()
            AppHost.settle { ShadowAlertDialog.getLatestAlertDialog() != null }

            val alert = ShadowAlertDialog.getLatestAlertDialog()
            assertTrue(alert?.isShowing == true)
            // The fr-rCH qualifier makes Robolectric load the French resources, so the title and
            // message are the French strings with the version filled in.
            assertEquals("La version 5.5.7 est disponible", shadowOf(alert).title)
            assertEquals("Corrections de bugs et petites améliorations.", shadowOf(alert).message.toString())
        } finally {
            backend.stop()
        }
    }
}
