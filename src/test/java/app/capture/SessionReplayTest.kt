/*
 * Runs the app under Robolectric with session replay switched on or off through the capture SDK's
 * stored JSON configuration, and checks what reaches the capture backend and what is left in the
 * cs/replay batch directory. Each test writes the configuration before launch, drives the activity
 * with its controller, stops it, and then waits on the backend and the directory. An empty
 * directory after a replay has arrived is read as the batch having been uploaded and removed. When
 * an upload fails, the file stays and goes out with the next session. nodes flattens a replay node
 * tree so a view can be found at any depth.
 */
package app.capture

import ch.evtario.mobile.android.AppHost
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.fragments.AllCategoriesFragment
import com.solraren.android.sdk.EventProto
import com.solraren.android.sdk.NodeProto
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import solraren.internal.SolrarenApi
import java.io.File

/** The session-capture SDK's session replay as the app starts it, against the capture stand-in. */
@RunWith(RobolectricTestRunner::class)
class SessionReplayTest {
    /**
     * JUnit builds a new instance for each test, so each test starts its own pair of backends and
     * sees only its own replays and events.
     */
    private val backend = AppHost.startBackend()
    private val capture = AppHost.startCaptureBackend()

    @After
    fun stopBackends() {
        backend.stop()
        capture.stop()
    }

    /** Stores the SDK's configuration with session replay turned on for the part [rate] of the sessions. */
    private fun configureReplay(rate: Double) {
        // commit writes synchronously rather than in the background like apply, so the
        // configuration is stored before the SDK reads it at launch. The rate goes to
        // sessionReplay.rate: the tests expect 1.0 to record the session and 0.0 to record
        // nothing.
        AppHost.app.getSharedPreferences("solraren_preferences", 0).edit().putString("RAW_CONFIGURATION_AS_JSON",
            """{"pid": 7, "flags": 1, "projectConfigurations": {"productionConfiguration": {"eventsUrl": "${capture.eventsUrl}",
                "sessionReplay": {"url": "${capture.replayUrl}", "rate": $rate}}}}"""
        ).commit()
    }

    @Test
    fun aRecordedSessionsScreensReachTheCaptureServiceAsReplayEvents() {
        configureReplay(1.0)
        val controller = AppHost.launch()
        val activity = controller.get()
        AppHost.settle(timeoutMs = 2000)
        activity.viewBinding.bottomNavigation.selectedItemId = R.id.all_categories
        AppHost.settle { activity.supportFragmentManager.findFragmentById(R.id.main_content) is AllCategoriesFragment }
        AppHost.settle(timeoutMs = 1000)
        // The decor view and the tab are taken before the activity stops, while the window still
        // exists. Their identity hash codes are what the replay's node ids are compared with.
        val decor = activity.window.decorView
        val tab = activity.findViewById<android.view.View>(R.id.all_categories)
        controller.pause().stop()
        val batches = File(AppHost.app.filesDir, "cs/replay")
        // The condition needs both a replay at the backend and an empty batch directory, so the
        // checks below run only once the batch was sent and its file deleted.
        AppHost.settle { capture.replays().isNotEmpty() && batches.listFiles().isNullOrEmpty() }

        val replay = capture.replays().single()
        assertEquals("1", replay.sessionId)
        assertEquals(SolrarenApi.getUserId(), replay.userId)
        // The first screen whole: the window's root with its size, masked by default, and the tree down to the tabs.
        val first = replay.events.first()
        assertEquals(EventProto.TYPE_VIEW_ADDED, first.type)
        assertEquals(-1L, first.parentId)
        assertEquals(System.identityHashCode(decor).toLong(), first.node.id)
        assertEquals(decor.width, first.node.viewLight.width)
        assertEquals(decor.height, first.node.viewLight.height)
        assertTrue(first.node.viewLight.masked)
        // nodes walks the whole tree under the first node, so the tab is found at any depth.
        assertTrue(nodes(first.node).any { it.id == System.identityHashCode(tab).toLong() })
        // The categories then: the home screen's views go, the categories' views come.
        val later = replay.events.drop(1)
        assertTrue(later.any { it.type == EventProto.TYPE_VIEW_REMOVED })
        // The root event has parentId -1. Any other parent marks a view added under a node already
        // in the tree.
        assertTrue(later.any { it.type == EventProto.TYPE_VIEW_ADDED && it.parentId != -1L })
        // Uploaded, the batch is no longer on disk.
        assertTrue(batches.listFiles().isNullOrEmpty())
    }

    @Test
    fun aSessionThatTheRateDoesNotDrawIsNotRecorded() {
        configureReplay(0.0)
        val controller = AppHost.launch()
        AppHost.settle(timeoutMs = 2000)
        controller.pause().stop()
        // The wait is for an event on the events URL whose t field is 2. The replay checks below
        // therefore run only after the session's events went out.
        AppHost.settle { capture.events().any { it.get("t").asInt == 2 } }
        AppHost.settle(timeoutMs = 500)

        assertTrue(capture.replays().isEmpty())
        assertTrue(File(AppHost.app.filesDir, "cs/replay").listFiles().isNullOrEmpty())
        // The session's sample is kept for the session.
        assertTrue(AppHost.app.getSharedPreferences("solraren_preferences", 0).getInt("RECORDING_RATE", -1) in 0..99)
    }

    @Test
    fun aBatchTheServiceDoesNotTakeWaitsOnDiskAndGoesWithTheNextSessions() {
        configureReplay(1.0)
        val controller = AppHost.launch()
        AppHost.settle(timeoutMs = 2000)
        // The capture backend stops before the activity does, so the upload finds no server and
        // the batch file stays in cs/replay.
        capture.stop()
        controller.pause().stop()
        val batches = File(AppHost.app.filesDir, "cs/replay")
        AppHost.settle { batches.listFiles()?.size == 1 }
        AppHost.settle(timeoutMs = 500)
        assertEquals(1, batches.listFiles()!!.size)

        capture.start()
        configureReplay(1.0)
        controller.restart().resume()
        controller.get().viewBinding.bottomNavigation.selectedItemId = R.id.all_categories
        AppHost.settle(timeoutMs = 2000)
        controller.pause().stop()
        AppHost.settle { capture.replays().size == 2 && batches.listFiles().isNullOrEmpty() }

        // The kept batch of session 1 arrives before session 2's own batch, so the ids come back
        // in that order.
        assertEquals(listOf("1", "2"), capture.replays().map { it.sessionId })
        assertTrue(batches.listFiles().isNullOrEmpty())
    }

    private fun nodes(node: NodeProto): List<NodeProto> = listOf(node) + node.childrenList.flatMap { nodes(it) }
}
