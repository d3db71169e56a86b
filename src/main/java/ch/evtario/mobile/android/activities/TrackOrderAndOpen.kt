/*
 * Loads the delivery tracking model through the main view model and opens it as the main content
 * fragment, showing a progress indicator while loading.
 */
package ch.evtario.mobile.android.activities

import ch.evtario.mobile.android.fragments.DeliveryTrackingFragment
import ch.evtario.mobile.android.ui.tracking.TrackState
import ch.evtario.mobile.android.utils.AirbrakeNotifier
import kotlin.coroutines.cancellation.CancellationException
import com.google.firebase.crashlytics.FirebaseCrashlytics

suspend fun MainActivity.trackOrderAndOpen() {
    showProgress(true)
    try {
        val model = mainActivityViewModel.loadTrackingDetails()
        showProgress(false)
        openMainContentFragment(
            DeliveryTrackingFragment.create(TrackState(model), false, null)
        )
    } catch (cancellation: CancellationException) {
        // Cancellation is rethrown ahead of the generic handler, so a cancelled coroutine is
        // neither reported nor shown to the user as an error.
        throw cancellation
    } catch (exception: Exception) {
        // Failures are reported to both Airbrake and FirebaseCrashlytics, and the user sees a fixed
        // message instead of the tracking screen.
        showProgress(false)
        AirbrakeNotifier.reportException(exception)
        FirebaseCrashlytics.getInstance().recordException(exception)
        showErrorMessage("Tracking data is not available")
    }
}
