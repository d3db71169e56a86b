/*
 * Writes the report as UTF-8 JSON text to the telemetry file that GetReportLambda reads, replacing
 * whatever was there before. The directory is created or checked first, so the write has a place
 * to go.
 */
package com.solraren.android.sdk

import app.capture.TelemetryStorage
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import java.nio.charset.Charset

class SaveReportLambda(private val storage: TelemetryStorage, private val report: JSONObject) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // 1) first verify our telemetry storage is present
        storage.fileStorageUtil.ensureDirectory(storage.telemetryDirectory)
        // 2) overwrite last report file
        storage.fileStorageUtil.writeFile(
            storage.telemetryStorageFilePath,
            report.toString().toByteArray(Charset.forName("UTF-8")),
            append = false
        )
    }
}
