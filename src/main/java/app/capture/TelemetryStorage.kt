/*
 * Builds telemetry paths under the app's private files directory: cs/telemetry, a report folder
 * inside it, and a file named last inside that folder. The init block only builds strings and
 * creates nothing on disk.
 */
package app.capture

import android.content.Context
import util.FileStorageUtil
import java.io.File

class TelemetryStorage(
    applicationContext: Context,
    val fileStorageUtil: FileStorageUtil
) {
    val reportDirectory: String
    val telemetryDirectory: String
    val telemetryStorageFilePath: String

    init {
        telemetryDirectory = "${applicationContext.filesDir.absolutePath}${File.separator}cs${File.separator}telemetry"
        reportDirectory = "$telemetryDirectory${File.separator}report"
        // With a files directory of /data/files, this gives /data/files/cs/telemetry/report/last.
        telemetryStorageFilePath = "$reportDirectory${File.separator}last"
    }

}
