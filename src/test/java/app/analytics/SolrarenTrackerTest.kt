package app.analytics

import android.app.Application
import android.preference.PreferenceManager
import app.capture.ConfigHolder
import app.capture.CsInstance
import com.fredporciuncula.flow.preferences.FlowSharedPreferences
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Runs on a plain Application, so the app's own start (Firebase, Koin) stays out of the test. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SolrarenTrackerTest {
    private val preferences = FlowSharedPreferences(
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
    )

    @Test
    fun withoutSdkInstanceScreensAndCartEventsAreDroppedWithoutCrashing() {
        // Tests of the app, run before in this JVM, leave the SDK started.
        CsInstance.instance = null
        ConfigHolder.context = null
        val tracker = SolrarenTracker(preferences)

        tracker.trackScreen("discovery")
        tracker.trackAddToCart("12.50")
        tracker.resendCurrentScreen()

        assertTrue(preferences.getBoolean("cs_screen_sent", false).get())
    }
}
