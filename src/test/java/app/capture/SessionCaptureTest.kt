/*
 * Launches the whole app under Robolectric with the capture SDK sending to a local capture
 * backend. It drives the app like a user and checks the sessions, events and telemetry that
 * arrive, plus the event files under files/cs/evts. Each test ends with hide(), which waits for a
 * type-2 event, so assertions on the backend's data run after it has arrived. Events are JSON
 * objects with short keys: t is the type, and screens() reads the n of type-4 events as screen
 * names.
 */
package app.capture

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import app.analytics.ScreenTracker
import ch.evtario.mobile.android.AppHost
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.activities.MainActivity
import ch.evtario.mobile.android.fragments.AllCategoriesFragment
import ch.evtario.mobile.android.fragments.CatalogFragment
import com.google.gson.JsonObject
import com.solraren.android.api.model.Transaction
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import solraren.internal.SolrarenApi
import java.io.File

/** The session-capture SDK as the app starts it, against the capture stand-in. */
@RunWith(RobolectricTestRunner::class)
class SessionCaptureTest {
    private val backend = AppHost.startBackend()
    private val capture = AppHost.startCaptureBackend()

    @After
    fun stopBackends() {
        backend.stop()
        capture.stop()
    }

    @Test
    fun theAppsSessionWithItsStartShowHomeScreenAndHideAndItsTelemetryReachTheCaptureService() {
        val controller = AppHost.launch()
        // Waits until the first type-4 event, the first recorded screen, has been written to disk.
        AppHost.settle { local("\"t\":4") }
        hide(controller)

        // The launch and the hide must add up to exactly one session; its id here is "1".
        val session = capture.sessions().single()
        assertEquals("1", session.id)
        assertEquals(SolrarenApi.getUserId(), session.userId)
        // The first two events are of types 0 and 1, in that order; the last one is the type-2
        // event hide() waited for.
        assertEquals(listOf(0, 1), session.events.take(2).map { it.get("t").asInt })
        assertEquals("Discovery", screens().first())
        assertEquals(2, session.events.last().get("t").asInt)
        // scn of the closing event counts the session's screens, e.g. 3 when screens() lists three
        // names.
        assertEquals(screens().size, session.events.last().get("scn").asInt)
        // The SDK's telemetry of the session, posted to its telemetry host, which the configuration maps to the stand-in.
        AppHost.settle { capture.telemetry().isNotEmpty() }
        // A single telemetry post is expected, whose ScreenViewEvent count must equal the number
        // of screens that arrived.
        val telemetry = capture.telemetry().single()
        assertEquals(AppHost.app.packageName, telemetry.get("bundle_id").asString)
        assertEquals(7, telemetry.get("pid").asInt)
        assertEquals(screens().size, telemetry.getAsJsonObject("report").get("ScreenViewEvent").asInt)
    }

    @Test
    fun theCatalogsScreensAndItsAddToCartAndAPaymentsTransactionAreRecorded() {
        val controller = AppHost.launch()
        val activity = controller.get()
        activity.viewBinding.bottomNavigation.selectedItemId = R.id.all_categories
        val categories = screen<AllCategoriesFragment>(activity)
        // Looked up again on each call, since the recycler may not have its rows yet; the row is
        // matched by its label text.
        fun row() = categories()?.binding?.mainViewTaxonRecycler?.children
            ?.firstOrNull { it.findViewById<TextView>(R.id.taxon_list_item_label).text.toString() == "Früchte & Gemüse" }
        AppHost.settle { row() != null }
        row()!!.performClick()
        val catalog = screen<CatalogFragment>(activity)
        fun image() = catalog()?.binding?.catalogList?.children
            ?.mapNotNull { it.findViewById<View>(R.id.item_product_image) }?.firstOrNull { it.isShown }
        AppHost.settle { image() != null }
        image()!!.performClick()
        AppHost.settle { local("Add to cart") }
        // The transaction goes straight through the ScreenTracker from Koin, with 42.5 CHF and id
        // R100, which the last check looks for under tv, tc and tid.
        GlobalContext.get().get<ScreenTracker>().sendTransaction(Transaction.builder(42.5f, "CHF").id("R100").build())
        AppHost.settle(timeoutMs = 2000)
        hide(controller)

        val events = capture.events()
        assertTrue(screens().containsAll(listOf("AllCategories", "Catalog")))
        // The add to cart arrives with its text under k and its screen under v.
        assertTrue(events.any { it.str("k") == "Add to cart" && it.str("v") == "Catalog" })
        assertTrue(events.any { it.str("tc") == "CHF" && it.str("tid") == "R100" && it.get("tv").asDouble == 42.5 })
    }

    @Test
    fun aShortHideKeepsTheSessionAndAShowAfterItWasSentStartsANewOneWithoutAnotherAppStart() {
        val controller = AppHost.launch()
        AppHost.settle(timeoutMs = 1000)
        // Back at once, as between two activities: the session goes on.
        controller.pause().stop()
        // Back with no wait between stop and restart.
        controller.restart().resume()
        AppHost.settle(timeoutMs = 1500)
        hide(controller)
        controller.restart().resume()
        AppHost.settle(timeoutMs = 500)
        controller.pause().stop()
        AppHost.settle { capture.sessions().size == 2 && capture.sessions()[1].events.any { it.get("t").asInt == 2 } }

        // The first two sessions, each reduced to its event types.
        val (first, second) = capture.sessions().map { session -> session.events.map { it.get("t").asInt } }
        assertEquals(listOf(0, 1), first.take(2))
        // The quick background and return added neither a type-1 nor a type-2 event to the first
        // session.
        assertEquals(listOf(1, 2), first.filter { it == 1 || it == 2 })
        assertEquals("2", capture.sessions()[1].id)
        assertEquals(listOf(1, 2), listOf(second.first(), second.last()))
        // The second session starts at type 1, not type 0, which only the first session begins
        // with.
        assertTrue(0 !in second)
    }

    @Test
    fun withTrackingOffNoScreenIsRecordedButTheSessionStillIs() {
        // Tracking off in the SDK's preference file, committed before the launch.
        AppHost.app.getSharedPreferences("solraren_preferences", 0).edit().putBoolean("TRACKING_ENABLE", false).commit()
        val controller = AppHost.launch()
        AppHost.settle(timeoutMs = 2000)
        hide(controller)

        // Only types 0, 1 and 2 arrive, in that order: no type-4 screen event, yet the session
        // opens and closes.
        assertEquals(listOf(0, 1, 2), capture.events().map { it.get("t").asInt })
    }

    @Test
    fun withoutAnEventsUrlTheSessionWaitsOnDiskAndTheNextStartSendsIt() {
        // With no raw configuration, the SDK has no events URL to send to.
        AppHost.app.getSharedPreferences("solraren_preferences", 0).edit().remove("RAW_CONFIGURATION_AS_JSON").commit()
        val controller = AppHost.launch()
        AppHost.settle(timeoutMs = 2000)
        controller.pause().stop()
        val files = File(AppHost.app.filesDir, "cs/evts")
        // The closing type-2 event reaches the file, yet a second later nothing has reached the
        // backend.
        AppHost.settle { local("\"t\":2") }
        AppHost.settle(timeoutMs = 1000)
        assertTrue(capture.events().isEmpty())

        AppHost.app.getSharedPreferences("solraren_preferences", 0).edit().putString("RAW_CONFIGURATION_AS_JSON",
            """{"projectConfigurations": {"productionConfiguration": {"eventsUrl": "${capture.eventsUrl}"}}}""").commit()
        // A second SDK start in the same app, now with an events URL, must send the waiting files
        // and delete them; the wait ends when no file is left.
        SdkCore.start(AppHost.app)
        AppHost.settle { files.walk().none { it.isFile } }

        val types = capture.events().map { it.get("t").asInt }
        assertEquals(listOf(0, 1), types.take(2))
        assertEquals(2, types.last())
    }

    @Test
    fun aFileLeftWithATruncatedLastLineIsSentWithoutItAndTheSessionsAfterItStillAre() {
        // An earlier run ended while it wrote its second event.
        val left = File(AppHost.app.filesDir, "cs/evts/0/0").apply { parentFile!!.mkdirs() }
        // One complete type-1 line, then a second line cut off inside the screen name, with no
        // closing newline.
        left.writeText("{\"t\":1}\n{\"t\":4,\"n\":\"Disc")
        val controller = AppHost.launch()
        AppHost.settle(timeoutMs = 1000)
        hide(controller)

        assertTrue(!left.exists())
        // The leftover file becomes session "0" ahead of the launch's own session "1", and keeps
        // only its complete line.
        assertEquals(listOf("0", "1"), capture.sessions().map { it.id })
        assertEquals(listOf(1), capture.sessions()[0].events.map { it.get("t").asInt })
    }

    @Test
    fun aTapOnTheCategoriesTabAndASwipeUpOverTheHomeScreenAreRecordedAsGestures() {
        val controller = AppHost.launch()
        val activity = controller.get()
        AppHost.settle(timeoutMs = 2000)
        // getLocationOnScreen fills in the x and y of the tab's top-left corner; the touches aim
        // at its centre.
        val location = IntArray(2)
        val tab = activity.findViewById<View>(R.id.all_categories).apply { getLocationOnScreen(location) }
        val x = location[0] + tab.width / 2f
        touch(activity, 0, MotionEvent.ACTION_DOWN, x, location[1] + tab.height / 2f)
        touch(activity, 80, MotionEvent.ACTION_UP, x, location[1] + tab.height / 2f)
        AppHost.settle { screen<AllCategoriesFragment>(activity)() != null }
        val height = activity.window.decorView.height
        // The swipe moves up from 70% to 30% of the window height in 20 ms steps, e.g. on a 1000
        // px window y goes 700, 600, 500, 400, 300, with the up at 100 ms.
        touch(activity, 0, MotionEvent.ACTION_DOWN, x, height * 0.7f)
        for (step in 1..4) touch(activity, step * 20L, MotionEvent.ACTION_MOVE, x, height * (0.7f - step * 0.1f))
        touch(activity, 100, MotionEvent.ACTION_UP, x, height * 0.3f)
        hide(controller)

        // Exactly one type-6 event comes from the tap; its tvp ends with the tab's id name and its
        // ur is false.
        val tap = capture.events().single { it.get("t").asInt == 6 }
        assertTrue(tap.str("tvp")!!.endsWith("#all_categories"))
        assertEquals(false, tap.get("ur").asBoolean)
        // Exactly one event of type 9 or 10 comes from the swipe.
        val swipe = capture.events().single { it.get("t").asInt in listOf(9, 10) }
        assertEquals(1, swipe.get("fd").asInt)
    }

    /** A touch event as the window hands it to its callback, [time] ms after the gesture's down. */
    private fun touch(activity: MainActivity, time: Long, action: Int, x: Float, y: Float) {
        // The down time is fixed at 1000 ms and the event time is offset by time, so all events of
        // one gesture share a down time; the last argument is a meta state of 0.
        val event = MotionEvent.obtain(1000L, 1000L + time, action, x, y, 0)
        activity.window.decorView.dispatchTouchEvent(event)
        event.recycle()
    }

    /** Sends the app to the background and waits for its session to reach the stand-in. */
    private fun hide(controller: ActivityController<MainActivity>) {
        controller.pause().stop()
        AppHost.settle { capture.events().any { it.get("t").asInt == 2 } }
    }

    /**
     * The !! fails the test when a type-4 event has no n.
     */
    private fun screens(): List<String> = capture.events().filter { it.get("t").asInt == 4 }.map { it.str("n")!! }

    /** Whether an event file on disk holds [text]. */
    private fun local(text: String) = File(AppHost.app.filesDir, "cs/evts").walk().any { it.isFile && it.readText().contains(text) }

    /**
     * A missing key and a JSON null both give null, where asString would throw on JsonNull.
     */
    private fun JsonObject.str(key: String): String? = get(key)?.takeIf { !it.isJsonNull }?.asString

    /**
     * Returns a getter, so each call finds the fragment that R.id.main_content holds at that
     * moment; the reified safe cast gives null while another fragment is there.
     */
    private inline fun <reified F> screen(activity: MainActivity): () -> F? =
        { activity.supportFragmentManager.findFragmentById(R.id.main_content) as? F }
}
