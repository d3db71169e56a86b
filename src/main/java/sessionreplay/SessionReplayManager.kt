package sessionreplay

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.view.doOnLayout
import app.capture.BatchFileStore
import app.capture.ConfigHolder
import app.capture.ConfigResolver
import app.capture.MaskingParameter
import app.capture.MutationTracker
import app.capture.RandomSampler
import app.capture.StoredBatch
import app.capture.ViewLightConverter
import app.capture.ViewTreeDiffer
import app.preferences.PreferencesStore
import clock.SystemClock2
import com.solraren.android.common.features.logging.CsLogger
import com.solraren.android.common.features.preferences.PreferencesKey
import com.solraren.android.sdk.ConditionResult
import com.solraren.android.sdk.RecordingRateCondition
import com.solraren.android.sdk.SessionReplayCheck
import network.HttpConnection
import java.io.ByteArrayOutputStream
import java.io.File
import java.lang.ref.WeakReference
import java.net.URLEncoder
import java.util.WeakHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The SDK's session replay. A session is recorded when the configuration turns replay on
 * ([SessionReplayCheck]) and the session is drawn by its rate ([RecordingRateCondition]); then each
 * screen the app reports is read from the shown activity's window into a light view tree
 * ([ViewLightConverter]), whose changes from the screen before ([MutationTracker]) go serialised into
 * the session's replay batch. When the session is flushed, the batch is written under
 * <files>/cs/replay ([BatchFileStore]) and every batch there is uploaded to the configuration's
 * session replay URL.
 */
class SessionReplayManager(
    application: Application,
    private val preferences: PreferencesStore,
    private val configHolder: ConfigHolder,
    private val http: HttpConnection,
) : Application.ActivityLifecycleCallbacks {
    private val logger = CsLogger("SessionReplayManager")
    private val filesDirectory = application.filesDir.path
    private val batchFileStore = BatchFileStore(filesDirectory)
    private val configResolver = ConfigResolver()
    private val converter = ViewLightConverter(SystemClock2(), MaskingParameter(WeakHashMap(), emptyList(), preferences), null)
    private val mutationTracker = MutationTracker(ViewTreeDiffer())
    private val handler = Handler(Looper.getMainLooper())
    private val executor: ExecutorService = Executors.newSingleThreadExecutor { Thread(it, "cs-replay").apply { isDaemon = true } }
    private var shownActivity: WeakReference<Activity>? = null
    private var sessionId = 0
    private val events = ByteArrayOutputStream()

    /** Whether the current session is recorded. */
    var isRecording = false
        private set

    /** A new session: whether it is recorded is decided again, and its first screen is read whole. */
    fun startSession(sessionId: Int) {
        this.sessionId = sessionId
        events.reset()
        mutationTracker.start()
        isRecording = SessionReplayCheck(configHolder, preferences, configResolver)() == ConditionResult.EVALUATE &&
            RecordingRateCondition(configHolder, preferences, configResolver, true, RandomSampler())() == ConditionResult.PROPAGATE_START
        logger.log("Session $sessionId recorded for replay: $isRecording")
    }

    /** The app reported a screen: the shown window is read once it is laid out. */
    fun screenChanged() {
        if (isRecording) handler.post { shownActivity?.get()?.window?.decorView?.doOnLayout { recordScreen(it) } }
    }

    private fun recordScreen(root: View) {
        if (!isRecording) return
        val now = System.currentTimeMillis()
        mutationTracker.readEvents(converter.convertRootView(root), now).forEach { it.toProto().writeDelimitedTo(events) }
    }

    /** Writes the session's replay batch, then uploads every batch on disk. */
    fun flush() {
        val batch = if (isRecording && events.size() > 0) StoredBatch(sessionId.toString(), events.toByteArray()) else null
        events.reset()
        executor.submit {
            if (batch != null) {
                batchFileStore.writeBatch(batch)
                batchFileStore.trimStorage()
            }
            upload()
        }
    }

    private fun upload() {
        val rootConfig = configHolder.rootConfig ?: return
        val url = configResolver.resolve(rootConfig, preferences.getBoolean(PreferencesKey.CLIENT_MODE_GOD_MODE, false))
            ?.sessionReplay?.url ?: return
        val userId = URLEncoder.encode(preferences.getString(PreferencesKey.USER_ID, null).orEmpty(), "UTF-8")
        val batches = File(filesDirectory, "cs${File.separator}replay").listFiles()?.sortedBy { it.name }.orEmpty()
        for (file in batches) {
            val response = http.post("$url?uu=$userId", file.readBytes(), mapOf("Content-Type" to "application/octet-stream"))
            if (response.isSuccessful()) file.delete() else logger.warn("Replay batch %s not sent: %d", file.path, response.statusCode)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        shownActivity = WeakReference(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit

    companion object {
        /** The started SDK's session replay; null before the start. */
        @JvmField
        var instance: SessionReplayManager? = null
    }
}
