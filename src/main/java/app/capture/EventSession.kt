package app.capture

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.preferences.PreferencesStore
import com.solraren.android.common.features.preferences.PreferencesKey
import com.solraren.android.sdk.StopAndFlushTelemetryLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import sessionreplay.SessionReplayManager
import java.util.Collections
import java.util.WeakHashMap

/**
 * A recording session of the SDK: the app's start, show and hide, and the events in between. The
 * app hides when its last activity stops; a moment later the session is flushed and sent, with the
 * SDK's telemetry. Shown
 * again after that, the app starts a new session.
 */
class EventSession(
    application: Application,
    private val preferences: PreferencesStore,
    processor: EventsProcessor,
) : SessionStore, EventSink, Payload, Application.ActivityLifecycleCallbacks {

    @JvmField
    val eventConsumer = processor

    @JvmField
    val pendingEvents = PendingEvents(HashedPrefs(application, "cs_pending_events"))

    @JvmField
    val eventsManager = EventsManager(processor)

    @JvmField
    val sessionState = SessionState()

    @JvmField
    var pendingFlushTask: Runnable? = null

    private val handler = Handler(Looper.getMainLooper())
    private val startedActivities: MutableSet<Activity> = Collections.newSetFromMap(WeakHashMap())
    private var appStarted = false

    class PendingEvents(@JvmField val preferences: HashedPrefs)

    class EventsManager(@JvmField val processor: EventsProcessor)

    class SessionState {
        @JvmField
        var current = Current()
    }

    class Current {
        @JvmField
        var isClosed = false
    }

    init {
        // The first show starts the first session.
        sessionState.current.isClosed = true
    }

    // From API 29 the show is told before the activity's fragments start and report their screens.
    override fun onActivityPreStarted(activity: Activity) {
        if (Build.VERSION.SDK_INT >= 29) shown(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        if (Build.VERSION.SDK_INT < 29) shown(activity)
    }

    private fun shown(activity: Activity) {
        // An activity told twice counts once.
        if (!startedActivities.add(activity) || startedActivities.size != 1) return
        pendingFlushTask?.let { task ->
            // Back before the flush: the session goes on.
            handler.removeCallbacks(task)
            pendingFlushTask = null
            pendingEvents.preferences.remove(HIDE_PENDING)
            return
        }
        if (sessionState.current.isClosed) startNewSession()
        if (!appStarted) {
            appStarted = true
            eventConsumer.accept(AppStartEvent.Builder())
        }
        eventConsumer.accept(AppShownEvent.Builder())
    }

    override fun onActivityStopped(activity: Activity) {
        if (!startedActivities.remove(activity) || startedActivities.isNotEmpty()) return
        val flush = SessionFlushTask(this, AppHideEvent.Builder())
        // With the session, the telemetry of what it recorded is flushed and posted.
        val task = Runnable {
            flush.run()
            SessionReplayManager.instance?.flush()
            eventConsumer.telemetry?.let { manager ->
                CoroutineScope(Dispatchers.IO).launch { StopAndFlushTelemetryLambda(manager).invoke(this) }
            }
        }
        pendingFlushTask = task
        pendingEvents.preferences.setBoolean(HIDE_PENDING, true)
        handler.postDelayed(task, HIDE_DELAY_MS)
    }

    private fun startNewSession() {
        val sessionId = preferences.getInt(PreferencesKey.SESSION_ID, 0) + 1
        preferences.putInt(PreferencesKey.SESSION_ID, sessionId)
        preferences.putInt(PreferencesKey.SCREEN_NUMBER, 0)
        eventsManager.processor.fileStore.startSession(sessionId)
        eventsManager.processor.batchSender?.sessionId = sessionId
        sessionState.current = Current()
        SessionReplayManager.instance?.startSession(sessionId)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityResumed(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit

    companion object {
        private const val HIDE_PENDING = "is_hide_event_pending"

        /** How long the app may be hidden, e.g. between two activities, before its session is flushed. */
        const val HIDE_DELAY_MS = 1000L
    }
}
