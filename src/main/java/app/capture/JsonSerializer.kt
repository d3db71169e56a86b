package app.capture

import org.json.JSONObject

/** Turns a telemetry report into the JSON that goes out. */
interface JsonSerializer {
    fun serialize(telemetryReport: ContentEnvelope): JSONObject
}
