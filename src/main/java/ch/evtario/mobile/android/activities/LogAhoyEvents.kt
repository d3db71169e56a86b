package ch.evtario.mobile.android.activities

import android.util.Log
import ch.evtario.mobile.android.logic.event_logging.EventLogging
import ch.evtario.mobile.android.utils.AirbrakeNotifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Any Throwable caught here goes to Airbrake instead of propagating.
 */
@Suppress("TooGenericExceptionCaught")
suspend fun MainActivity.logAhoyEvents(scope: CoroutineScope, events: List<EventLogging>) {
    try {
        val job = scope.async {
            mainActivityViewModel.eventLogging.ahoy.logSeveralEvents(events)
        }
        // await suspends until the logging job completes, so the debug line comes after it, and
        // rethrows its failure here.
        job.await()
        Log.d("ahoy event logger", events.toString())
    } catch (ahoyError: Throwable) {
        AirbrakeNotifier.reportException(ahoyError)
    }
}
