package ch.evtario.mobile.android.activities

import ch.evtario.mobile.android.fragments.DeliveryTrackingFragment
import ch.evtario.mobile.android.ui.tracking.TrackState
import ch.evtario.mobile.android.utils.AirbrakeNotifier
import reporting.CrashReporter

suspend fun MainActivity.trackOrderAndOpen() {
    showProgress(true)
    try {
        val model = getMainActivityViewModel().loadTrackingDetails()
        showProgress(false)
        openMainContentFragment(
            DeliveryTrackingFragment.create(TrackState(model), false, null)
        )
    } catch (exception: Exception) {
        // Failures are reported to both Airbrake and CrashReporter, and the user sees a fixed
        // message instead of the tracking screen.
        showProgress(false)
        AirbrakeNotifier.reportException(exception)
        CrashReporter.getInstance().send(exception)
        showErrorMessage("Tracking data is not available")
    }
}
