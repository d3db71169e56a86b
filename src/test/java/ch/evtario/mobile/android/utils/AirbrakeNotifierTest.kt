package ch.evtario.mobile.android.utils

import ch.evtario.mobile.android.AppHost
import ch.evtario.mobile.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.errbit.ErrbitNotifier
import java.io.File

/** The app's start (EvtarioApp) sets the notifier up; these report as the app's code does. */
@RunWith(RobolectricTestRunner::class)
class AirbrakeNotifierTest {
    /**
     * Throws if the directory does not exist, since listFiles then returns null.
     */
    private fun pendingReports(): Int = File(AirbrakeNotifier.reportDirectory).listFiles()!!.size

    @Test
    fun anExceptionGoesToTheNotifierWithTheAppsKeyAndEnvironment() {
        val notifier = ErrbitNotifier()
        try {
            notifier.start()

            AirbrakeNotifier.reportException(IllegalStateException("Tracking data is not available"))
            AppHost.settle { notifier.notices.isNotEmpty() && pendingReports() == 0 }

            // single fails if no notice, or more than one, carries this message.
            val notice = notifier.notices.single { it.message == "Tracking data is not available" }
            assertEquals(AppHost.app.getString(R.string.airbrake_api_key), notice.apiKey)
            assertEquals("production", notice.environment)
            assertEquals("java.lang.IllegalStateException", notice.errorClass)
            assertEquals("Tracking data is not available", notice.message)
            // The app version is read from the notice's request variables.
            assertEquals("5.5.6", notice.variables["App Version"])
            assertEquals(0, pendingReports())
        } finally {
            notifier.stop()
        }
    }

    @Test
    fun aReportTheNotifierDidNotGetIsKeptAndGoesWithTheNext() {
        val notifier = ErrbitNotifier()
        try {
            // The notifier's host answers nothing.
            ErrbitNotifier.mapHost(ErrbitNotifier.NOTIFIER_HOST, "127.0.0.1:9")
            AirbrakeNotifier.reportException(IllegalStateException("first"))
            AppHost.settle(timeoutMs = 3000) { false }
            // The failed delivery leaves its file behind.
            assertEquals(1, pendingReports())

            // Starting the server maps the host to its own port, replacing the unreachable
            // address.
            notifier.start()
            AirbrakeNotifier.reportException(IllegalStateException("second"))
            AppHost.settle { pendingReports() == 0 }

            // Both arrive once delivery works again: the kept first report goes out along with the
            // second.
            assertTrue(notifier.notices.map { it.message }.containsAll(listOf("first", "second")))
            assertEquals(0, pendingReports())
        } finally {
            notifier.stop()
        }
    }
}
