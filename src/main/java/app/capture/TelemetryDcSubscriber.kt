/*
 * Builds a telemetry JSON record from a ContentEnvelope plus app and device fields, posts it as
 * UTF-8 bytes with no extra headers, logs the outcome and returns the record.
 */
package app.capture

import com.solraren.android.common.features.logging.CsLogger
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation
import network.HttpConnection
import org.json.JSONObject
import java.nio.charset.Charset
import java.util.Collections

@Instrumented
internal class TelemetryDcSubscriber(
    val httpConnection: HttpConnection,
    val deviceInfo: DeviceInfo,
    val configuration: ConfigHolder
): JsonSerializer {

    val logger = CsLogger("TelemetryDCMonitorSubscriber")

    override fun serialize(telemetryReport: ContentEnvelope): JSONObject {
        val binding = JSONObject().apply {
            put("report", telemetryReport.content)
            put("collected_start_date", telemetryReport.startTime)
            put("os_type", "android")
            put("bundle_id", deviceInfo.appInfo.application.packageName)
            put("log_type", "telemetry")
            put("level", "info")
            put("collected_end_date", telemetryReport.endTime)
            put("app_name", deviceInfo.appInfo.getAppName())
            // pid is added only when rootConfig is non-null; otherwise the key is left out.
            configuration.rootConfig?.let { put("pid", it.pid) }
        }

        //clean the json string
        val cleanedData = JSONObjectInstrumentation.toString(binding)
            .trim()
            .toByteArray(Charset.forName("UTF-8"))

        // serialize waits for the post's response, so building the record also sends it; a failed
        // response is logged, not thrown.
        val response = httpConnection.post(
            "https://telemetry.example/log/sdkmetric",
            cleanedData,
            Collections.emptyMap()
        )

        if (response.isSuccessful()) {
            logger.log("Telemetry report successfully sent to DC monitor: $binding")
        } else {
            logger.log("Could not send the telemetry report to DC monitor: ${response.statusCode}|${response.body}")
        }

        // The returned object is the one that was sent, and it is returned even after a failed
        // post.
        return binding
    }
}
