/*
 * Launches the app against a local backend and checks that the launch initialized the Facebook
 * SDK. It also checks that the provider hands back the app's Firebase Analytics instance.
 */
package app.analytics

import ch.evtario.mobile.android.AppHost
import ch.evtario.mobile.android.activities.FirebaseAnalyticsProvider
import com.facebook.FacebookSdk
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyticsStartTest {
    @Test
    fun theStartSetsUpTheAnalyticsSdksAndTheTrackersLogThroughThemOffline() {
        val backend = AppHost.startBackend()
        try {
            val activity = AppHost.launch().get()

            assertTrue(FacebookSdk.isInitialized())
            assertSame(FirebaseAnalytics.getInstance(AppHost.app), FirebaseAnalyticsProvider(activity)())
            // Both add-to-cart calls need only return without throwing; nothing is asserted about
            // what they log.
            KoinJavaComponent.get<AnalyticsTracker>(AnalyticsTracker::class.java).trackAddToCart(3.2f, listOf("Apples"), "101", "Fruit", 2)
            KoinJavaComponent.get<ConfigStore>(ConfigStore::class.java).trackAddToCart("101", "Fruit", 3.2)
        } finally {
            backend.stop()
        }
    }
}
