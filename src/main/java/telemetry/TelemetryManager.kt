package telemetry

import app.capture.ContentEnvelope
import app.capture.JsonSerializer
import app.capture.TelemetryStorage
import com.solraren.android.common.features.logging.CsLogger
import com.solraren.android.sdk.GetReportLambda
import com.solraren.android.sdk.SaveReportLambda
import kotlinx.coroutines.coroutineScope
import org.json.JSONObject
import java.util.Collections

/**
 * The SDK's telemetry: counts what the SDK records (one metric a kind of event) into a report kept
 * on disk, and posts the report through its subscriber when the session is flushed.
 */
class TelemetryManager(private val storage: TelemetryStorage, private val subscriber: JsonSerializer) {
    val logger = CsLogger("TelemetryManager")
    val queues = Queues()
    private var startTime = System.currentTimeMillis()

    class Queues {
        val reports: MutableList<JSONObject> = Collections.synchronizedList(ArrayList())
        val events: MutableList<String> = Collections.synchronizedList(ArrayList())
    }

    fun record(metric: String) {
        queues.events += metric
    }

    /**
     * Adds the queued metrics to the stored report, saves it, posts it as the report of the time
     * since the last one, and starts an empty one.
     */
    suspend fun processReport() = coroutineScope {
        val report = GetReportLambda(storage).invoke(this)
        val metrics = synchronized(queues.events) { queues.events.toList().also { queues.events.clear() } }
        val reports = synchronized(queues.reports) { queues.reports.toList().also { queues.reports.clear() } }
        for (metric in metrics) report.put(metric, report.optInt(metric) + 1)
        for (queued in reports) queued.keys().forEach { report.put(it, report.optInt(it) + queued.optInt(it)) }
        SaveReportLambda(storage, report).invoke(this)
        if (report.length() == 0) return@coroutineScope
        val endTime = System.currentTimeMillis()
        subscriber.serialize(ContentEnvelope(report, startTime, endTime))
        startTime = endTime
        SaveReportLambda(storage, JSONObject()).invoke(this)
    }
}
