/*
 * Checks how DiscoveryFragment.openUrl routes a link. A path of the shop's site opens in a dialog
 * holding a WebView. A URL containing a path listed in the remote parameter
 * urls_to_open_on_browser is sent out as an ACTION_VIEW intent instead. Both tests launch
 * MainActivity against a local backend and wait for the app's own state to be ready before calling
 * openUrl.
 */
package ch.evtario.mobile.android

import android.content.Intent
import android.preference.PreferenceManager
import android.webkit.WebView
import com.google.firebase.FirebaseApp
import com.google.firebase.firestore.FirebaseFirestore
import ch.evtario.mobile.android.ui.discovery.DiscoveryFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WebContentTest {
    @Test
    fun aPageOfTheShopsSiteOpensInTheAppsWebViewFromTheStandIn() {
        val backend = AppHost.startBackend()
        try {
            val main = AppHost.launch().get()
            // The cast below needs DiscoveryFragment already in main_content, so the wait comes
            // first.
            AppHost.settle { main.supportFragmentManager.findFragmentById(R.id.main_content) is DiscoveryFragment }
            (main.supportFragmentManager.findFragmentById(R.id.main_content) as DiscoveryFragment).openUrl("/de/ueber-uns")
            AppHost.settle { ShadowDialog.getLatestDialog()?.isShowing == true }

            val webView = findWebView(ShadowDialog.getLatestDialog().window!!.decorView)!!
            // The backend's base URL is cut before "/api/" and the path is appended, so a relative
            // path resolves against the site root; a base of X/api/... gives X/de/ueber-uns.
            assertEquals(backend.baseUrl.substringBefore("/api/") + "/de/ueber-uns", shadowOf(webView).lastLoadedUrl)
        } finally {
            backend.stop()
        }
    }

    @Test
    fun aPageTheRemoteParametersListForTheBrowserOpensThere() {
        val backend = AppHost.startBackend()
        try {
            val banner = mapOf("is_visible" to true)
            // Writes the three banners as AppHost.seedRemoteParameters does, plus the browser
            // list, in one set call. set replaces the whole document.
            FirebaseFirestore.getInstance(FirebaseApp.getInstance()).collection("custom_parameters").document("android_parameters").set(mapOf(
                "homepage_banners" to hashMapOf("first" to banner, "second" to banner, "third" to banner),
                "urls_to_open_on_browser" to listOf("/de/rezepte"),
            ))
            val main = AppHost.launch().get()
            // Waits for the flag that shows the parameters were taken in; an earlier openUrl might
            // not see the list.
            AppHost.settle { PreferenceManager.getDefaultSharedPreferences(AppHost.app).getBoolean("firebase params updated", false) }
            (main.supportFragmentManager.findFragmentById(R.id.main_content) as DiscoveryFragment).openUrl("https://www.shop.example/de/rezepte/12")
            // A fixed wait, because success starts an activity and changes no view to poll for.
            AppHost.settle(500)

            val started = shadowOf(main).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, started.action)
            assertEquals("https://www.shop.example/de/rezepte/12", started.dataString)
            // No dialog shows the link did not also open in the WebView.
            assertNull(ShadowDialog.getLatestDialog())
        } finally {
            backend.stop()
        }
    }

    /**
     * Depth-first search that returns the first WebView found under view, or null if there is
     * none.
     */
    private fun findWebView(view: android.view.View): WebView? = when (view) {
        is WebView -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }
}
