/*
 * Uploads finished event files, one POST per file. SendTask.run gets the events URL through
 * Settings and checks for a connected network. It then takes from BatchCollector every file under
 * evts/ that is not open for writing, parses the file's lines into a JSON array and wraps it with
 * EventSerializer.batch. A file is deleted after a successful post, or when none of its lines
 * could be read; a file whose post fails stays on disk for a later run. BatchTracker's counts grow
 * across the runs that share one tracker.
 */
package app.capture

import android.net.ConnectivityManager
import app.preferences.PreferencesStore
import com.solraren.android.common.features.logging.CsLogger
import com.solraren.android.common.features.preferences.PreferencesKey
import com.solraren.android.internal.features.config.models.JsonConfig
import network.HttpConnection
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Sends the finished event files to the upload URL of the SDK's configuration, one batch a file. */
class BatchSender(
    @JvmField val fileStore: EventsFileStore,
    @JvmField val settings: Settings,
    @JvmField var sessionId: Int,
    @JvmField val httpClient: HttpConnection,
    @JvmField val deviceInfo: DeviceInfo,
    @JvmField val connectivity: ConnectivityManager,
) {
    @JvmField
    val executor: ExecutorService = Executors.newSingleThreadExecutor { Thread(it, "cs-batch-sender").apply { isDaemon = true } }

    @JvmField
    val logger = CsLogger("BatchSender")

    @JvmField
    val serializer = EventSerializer

    /** Where the batches go: the events URL of the project configuration stored in the SDK's preferences. */
    class Settings(private val preferences: PreferencesStore) {
        fun uploadUrl(): String? {
            // No stored configuration, or one that fails to parse, gives null, and SendTask then
            // sends nothing.
            val raw = preferences.getString(PreferencesKey.RAW_CONFIGURATION_AS_JSON, null) ?: return null
            return try {
                JsonConfig.parse(raw).projectConfigurations.productionConfiguration.eventsUrl
            } catch (e: JSONException) {
                null
            }
        }

        fun userId(): String? = preferences.getString(PreferencesKey.USER_ID, null)
    }

    class SendTask(
        private val fileStore: EventsFileStore,
        private val settings: Settings,
        private val logger: CsLogger,
        private val sessionId: Int,
        private val collector: BatchCollector,
        private val tracker: BatchTracker,
        private val serializer: EventSerializer,
        private val httpClient: HttpConnection,
        private val deviceInfo: DeviceInfo,
        private val connectivity: ConnectivityManager,
    ) : Runnable {
        override fun run() {
            val url = settings.uploadUrl()
            @Suppress("DEPRECATION")
            if (url == null || connectivity.activeNetworkInfo?.isConnected != true) {
                logger.log("No upload URL or no network: the events of session $sessionId wait on disk")
                return
            }
            for (file in collector.collect(fileStore)) {
                val events = JSONArray()
                // Each line is one event, as EventsFileStore.append writes them; a bad line is
                // skipped and the rest of the file is still sent.
                file.readLines().filter { it.isNotBlank() }.forEach {
                    try {
                        events.put(JSONObject(it))
                    } catch (e: JSONException) {
                        logger.log("Skipping an unreadable line in ${file.path}")
                    }
                }
                if (events.length() == 0) {
                    // A file a flush opened before the app ended holds nothing to send.
                    file.delete()
                    continue
                }
                // The file's parent directory is its session, so for evts/3/0 the batch's sid is
                // "3".
                val body = serializer.batch(file.parentFile!!.name, settings.userId(), deviceInfo, events)
                val response = httpClient.post(url, body.toString().toByteArray(Charsets.UTF_8), emptyMap())
                if (response.isSuccessful()) {
                    file.delete()
                    tracker.sent++
                } else {
                    // The file is kept, so BatchCollector finds it again on the next run.
                    logger.warn("Batch %s not sent: %d %s", file.path, response.statusCode, response.body)
                    tracker.failed++
                }
            }
            logger.log("Batches sent: ${tracker.sent}, failed: ${tracker.failed}")
        }
    }
}

/** Finds the event files that are finished: every file under evts/ that is not open for writing. */
class BatchCollector {
    /**
     * walkTopDown also yields directories, which isFile drops. Sorting is by path string, so
     * evts/1/10 comes before evts/1/2.
     */
    fun collect(fileStore: EventsFileStore): List<File> =
        fileStore.eventsDirectory().walkTopDown()
            .filter { it.isFile && !fileStore.fileStorage.isOpen(it) }
            .sortedBy { it.path }
            .toList()
}

/** Counts one send's batches. */
class BatchTracker {
    var sent = 0
    var failed = 0
}
