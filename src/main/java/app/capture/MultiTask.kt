/*
 * Runs one of several unrelated background jobs, chosen by an integer task type. Its two inputs
 * arrive untyped in obj1 and obj2 and are cast back inside the chosen method. run dispatches codes
 * 0 to 6 to the companion's constants, and any other value forces a high-priority crash-report
 * upload. Each method expects a particular pair of types, so pairing a code with the wrong objects
 * gives a ClassCastException when the task runs.
 */
package app.capture

import android.content.Context
import android.database.SQLException
import android.os.Bundle
import android.os.Process
import android.os.StrictMode
import android.util.Log
import com.facebook.internal.FetchedAppSettingsManager
import com.facebook.login.widget.LoginButton
import com.google.android.datatransport.Priority
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation
import i8.CrashGuard
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import l7.AppContextProvider
import n6.FileStorageUtil
import org.json.JSONObject
import vc.TaskFuture

class MultiTask(
    val taskType: Int,
    val obj1: Any?,
    val obj2: Any?
) : Runnable {

    override fun run() {
        when (taskType) {
            SAVE_LOG_EVENTS -> {
                saveLogEvents()
            }

            FACEBOOK_TRACK_WITH_PARAMS -> {
                facebookTrackWithParams()
            }
            FACEBOOK_TRACK_WITH_PARAMETERS -> {
                facebookTrackWithParameters()
            }
            FACEBOOK_RUN_CALLBACK -> {
                facebookRunCallback()
            }
            FACEBOOK_FETCH_LOGIN_SETTINGS -> {
                facebookFetchLoginSettings()
            }
            RUN_WITH_THREAD_SETTINGS -> {
                runWithThreadSettings()
            }
            COMPLETE_FROM_CALLABLE -> {
                completeFromCallable()
            }
            else -> {
                // Any unknown code, such as 7 or -1, lands here, so obj1 and obj2 must then be a
                // ReportSender and a CountDownLatch.
                firebaseTransportTransport()
            }
        }
    }

    // region SAVE_LOG_EVENTS as 0
    private fun saveLogEvents() {
        // obj1 supplies the storage, directory, file path and logger, and obj2 is the JSON to
        // write.
        val snippetDownloadTask = obj1 as SnippetDownloadTask
        val json = obj2 as JSONObject

        val jsonString: String = JSONObjectInstrumentation.toString(json)

        val storage = snippetDownloadTask.errorCallback
        val logsDir = snippetDownloadTask.strictErrorCallback
        val elogsDirFile = File(logsDir)
        // exists() is checked again after createDirectory, which gives three outcomes. If creation
        // failed, that is logged. If the directory is present, the JSON is written. If creation
        // reported success yet the directory is still absent, that is logged with the absolute
        // path.
        if (!elogsDirFile.exists() && !FileStorageUtil.createDirectory(logsDir)) {
            snippetDownloadTask.logger.e(
                "We could not create the logs directory: %s",
                logsDir
            )
        } else if (elogsDirFile.exists()) {
            // Append batch content to log events file on disk
            val payloadAsBytes: ByteArray =
                jsonString.toByteArray(charset("UTF-8"))
            storage.writeToFile(
                snippetDownloadTask.logFilePath,
                payloadAsBytes,
                true
            )
            snippetDownloadTask.logger.c(
                "Log events report stored on disk. : %s",
                snippetDownloadTask.logFilePath
            )
        } else {
            val logErrorMessage = "Log event report failed to save on disk. logsDir doesn't exist : %s"
            val absoluteFile = elogsDirFile.absoluteFile
            snippetDownloadTask.logger.e(logErrorMessage, absoluteFile)
        }
    }
    // end region

    // region FACEBOOK_TRACK_WITH_PARAMS as 1
    private fun facebookTrackWithParams() {
        val eventName = obj1 as String
        val parameters = obj2 as Bundle
        // Does nothing while CrashGuard reports EventTracker as crashing; any Throwable from
        // logging goes to CrashGuard under that class instead of propagating.
        if (!CrashGuard.isCrashing(o7.EventTracker::class.java)) {
            try {
                val context: Context = AppContextProvider.getContext()
                // A new EventsLogger is built on the application context for each call, with null
                // as its second argument.
                app.events.EventsLogger(context, null).logEvent(parameters, eventName)
            } catch (e: Throwable) {
                CrashGuard.handleThrowable(o7.EventTracker::class.java, e)
            }
        }
    }
    // end region

    // region FACEBOOK_TRACK_WITH_PARAMETERS as 2
    private fun facebookTrackWithParameters() {
        val queriedEvent = obj1 as String
        val buttonText = obj2 as String
        // Passes an empty float array as the third argument, alongside the event and button text.
        x7.ButtonEventMatcher.Companion.processEvent(
            queriedEvent,
            buttonText,
            FloatArray(0)
        )
    }
    // end region

    // region FACEBOOK_RUN_CALLBACK as 3
    private fun facebookRunCallback() {
        (obj1 as FetchedAppSettingsManager.a_2).onSuccess()
    }
    // end region

    // region FACEBOOK_FETCH_LOGIN_SETTINGS as 4
    private fun facebookFetchLoginSettings() {
        val appId = obj1 as String
        val loginButton = obj2 as LoginButton
        // The settings are fetched on this worker thread; only the follow-up on the login button
        // is posted to the activity's UI thread.
        val settings = FetchedAppSettingsManager.f(appId, false)
        loginButton.activity.runOnUiThread(androidx.appcompat.app.z_2(7, loginButton, settings))
    }
    // end region

    // region RUN_WITH_THREAD_SETTINGS as 5
    private fun runWithThreadSettings() {
        val threadSettings = obj1 as vc.ThreadSettings
        val runnable = obj2 as Runnable
        // Priority and the optional StrictMode policy are applied to the current thread before the
        // wrapped runnable runs; a null policy leaves the thread's existing policy unchanged.
        Process.setThreadPriority(threadSettings.threadPriority)
        val threadPolicy = threadSettings.threadPolicy
        if (threadPolicy != null) {
            StrictMode.setThreadPolicy(threadPolicy)
        }
        runnable.run()
    }
    // end region

    // region COMPLETE_FROM_CALLABLE as 6
    private fun completeFromCallable() {
        val callable = obj1 as Callable<*>
        val completer = obj2 as TaskFuture.Completer
        // The completer's outer future gets exactly one result: the callable's value through
        // setResult, or the Exception it threw through setException.
        try {
            val v = callable.call()
            (completer as TaskFuture.FutureCompleter).outer.setResult(v)
        } catch (ex: Exception) {
            (completer as TaskFuture.FutureCompleter).outer.setException(ex)
        }
    }
    // end region

    // region any other task type
    private fun firebaseTransportTransport() {
        val reportSender = obj1 as ed.ReportSender
        val latch = obj2 as CountDownLatch
        try {
            val transport: u8.EventTransport<CrashlyticsReport> = reportSender.transport
            val priority: Priority = Priority.HIGHEST
            // Only a DefaultEventTransport is forced: its context is copied at HIGHEST priority
            // and handed to the uploader with 1. Any other transport is only logged at warning
            // level.
            if (transport is x8.DefaultEventTransport<*>) {
                val sendContext = transport.context.withPriority(priority)
                x8.DeliveryRuntime.getInstance().uploader.upload(sendContext, 1)
            } else {
                val tag = b9.LogTag.create("ForcedSender")
                if (Log.isLoggable(tag, Log.WARN)) {
                    Log.w(tag, String.format("Expected instance of `TransportImpl`, got `%s`.", transport))
                }
            }
        } catch (e: SQLException) {
            // A database failure while forcing the send is ignored
        }
        // Counted down after the try, so a thread awaiting the latch is released even when the
        // upload throws SQLException.
        latch.countDown()
    }
    // end region

    companion object {
        const val COMPLETE_FROM_CALLABLE: Int = 6
        const val RUN_WITH_THREAD_SETTINGS: Int = 5
        const val FACEBOOK_FETCH_LOGIN_SETTINGS: Int = 4
        const val FACEBOOK_RUN_CALLBACK: Int = 3
        const val FACEBOOK_TRACK_WITH_PARAMETERS: Int = 2
        const val FACEBOOK_TRACK_WITH_PARAMS: Int = 1
        const val SAVE_LOG_EVENTS: Int = 0
    }
}
