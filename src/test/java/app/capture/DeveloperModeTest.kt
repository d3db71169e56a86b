/*
 * Drives the capture SDK's developer mode through its stored preferences and its activation
 * activity. Each test gets fresh local backends from AppHost, created as fields and stopped after
 * the test. The SDK's info lines are read from Robolectric's log under the CSLIB tag. The first
 * two tests set the preferences before launching the app; the last two build the activation
 * activity directly with Robolectric.
 */
package app.capture

import ch.evtario.mobile.android.AppHost
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.fragments.AllCategoriesFragment
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import com.solraren.android.internal.features.clientmode.ui.developer.DeveloperActivationActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/**
 * The session-capture SDK's developer (client) mode, behind its activation: the tests hold the
 * state that the activation code's check sets, and enter no code.
 */
@RunWith(RobolectricTestRunner::class)
class DeveloperModeTest {
    private val backend = AppHost.startBackend()
    private val capture = AppHost.startCaptureBackend()
    /**
     * The preference file holding the developer-mode flags, opened with mode 0 (MODE_PRIVATE), the
     * same file the code under test reads.
     */
    private val preferences = AppHost.app.getSharedPreferences("solraren_preferences", 0)

    @After
    fun stopBackends() {
        backend.stop()
        capture.stop()
    }

    /**
     * Only the message texts, so checks can match a line by its text or prefix.
     */
    private fun infoLines() = ShadowLog.getLogsForTag("CSLIB").map { it.msg }

    @Test
    fun activatedTheSdkLogsWhatItRecordsUntilTheModeIsTurnedOff() {
        // commit writes synchronously, so the flag is stored before the app launches.
        preferences.edit().putBoolean("CLIENT_MODE_ACTIVATION_STATE", true).commit()
        val controller = AppHost.launch()
        val activity = controller.get()
        // settle is given the condition to wait for: the home screen's info line, which shows the
        // active mode logs.
        AppHost.settle { infoLines().any { it.startsWith("ScreenView - Screen name: Discovery") } }
        assertTrue("App start" in infoLines())

        // With the flag off, the switch to the categories tab must still reach the capture backend
        // as a type-4 event named AllCategories, but write no info line.
        preferences.edit().putBoolean("CLIENT_MODE_ACTIVATION_STATE", false).commit()
        activity.viewBinding.bottomNavigation.selectedItemId = R.id.all_categories
        AppHost.settle { activity.supportFragmentManager.findFragmentById(R.id.main_content) is AllCategoriesFragment }
        controller.pause().stop()
        // The backgrounding just before this sends a type-2 event; the events are read only once
        // it has arrived.
        AppHost.settle { capture.events().any { it.get("t").asInt == 2 } }

        assertTrue(capture.events().any { it.get("t").asInt == 4 && it.get("n").asString == "AllCategories" })
        assertFalse(infoLines().any { it.startsWith("ScreenView - Screen name: AllCategories") })
    }

    @Test
    fun itsGodModeRecordsTheReplayByTheGodModeConfiguration() {
        // God mode plus a configuration whose production replay rate is 0 and god-mode replay rate
        // is 1, so a recorded replay can only come from the god-mode settings.
        preferences.edit().putBoolean("CLIENT_MODE_ACTIVATION_STATE", true).putBoolean("CLIENT_MODE_GOD_MODE", true)
            .putString("RAW_CONFIGURATION_AS_JSON", """{"pid": 7, "flags": 1, "projectConfigurations": {
                "productionConfiguration": {"eventsUrl": "${capture.eventsUrl}", "sessionReplay": {"url": "${capture.replayUrl}", "rate": 0}},
                "godModeConfiguration": {"sessionReplay": {"url": "${capture.replayUrl}", "rate": 1}}}}""").commit()
        val controller = AppHost.launch()
        // A fixed 2 s wait with no condition, giving the SDK time to record before the app goes to
        // the background.
        AppHost.settle(timeoutMs = 2000)
        controller.pause().stop()
        AppHost.settle { capture.replays().isNotEmpty() }

        assertTrue(capture.replays().single().events.isNotEmpty())
    }

    @Test
    fun theActivationRefusesAWrongCode() {
        val activity = Robolectric.buildActivity(DeveloperActivationActivity::class.java).setup().get()
        val password = activity.findViewById<EditText>(R.id.developer_password)
        // Any code the check refuses will do here.
        password.setText("12")
        activity.findViewById<Button>(R.id.developer_password_button).performClick()
        AppHost.settle(timeoutMs = 200)

        // A refusal puts the wrong-password error on the field, leaves the activation flag unset
        // and adds no fragment, where an activated start shows the settings fragment.
        assertEquals(activity.getString(R.string.solraren_developer_password_wrong), password.error)
        assertFalse(preferences.getBoolean("CLIENT_MODE_ACTIVATION_STATE", false))
        assertTrue(activity.supportFragmentManager.fragments.isEmpty())
    }

    @Test
    fun behindTheActivationItsSettingsSwitchGodModeOnAndTheModeOff() {
        preferences.edit().putBoolean("CLIENT_MODE_ACTIVATION_STATE", true).commit()
        // With the flag already set, the activity opens straight into its settings fragment in
        // R.id.container.
        val activity = Robolectric.buildActivity(DeveloperActivationActivity::class.java).setup().get()
        AppHost.settle(timeoutMs = 200)
        val settings = activity.supportFragmentManager.findFragmentById(R.id.container) as SessionReplaySettingsFragment
        // Finds a preference row by its title text among the list's children at the time of the
        // call, so the rows must already be laid out.
        fun row(title: Int) = settings.listView.children
            .first { it.findViewById<TextView>(android.R.id.title).text == activity.getString(title) }

        row(R.string.solraren_god_mode_title).performClick()
        assertTrue(preferences.getBoolean("CLIENT_MODE_GOD_MODE", false))
        row(R.string.solraren_disable_in_app_feature_title).performClick()
        assertFalse(preferences.getBoolean("CLIENT_MODE_ACTIVATION_STATE", true))
        assertTrue(activity.isFinishing)
    }
}
