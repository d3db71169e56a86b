/*
 * Reads the stored telemetry file and returns its first entry parsed as JSON, or an empty
 * JSONObject when nothing is stored.
 */
package com.solraren.android.sdk

import app.capture.TelemetryStorage
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

class GetReportLambda(private val storage: TelemetryStorage) : suspend (CoroutineScope) -> JSONObject {

    override suspend fun invoke(scope: CoroutineScope): JSONObject {
        val reports = storage.fileStorageUtil.readFile(storage.telemetryStorageFilePath)
        return if (reports.size > 0) {
            // org.json throws JSONException if this text is not valid JSON.
            JSONObject(reports[0])
        } else {
            JSONObject()
        }
    }
}
