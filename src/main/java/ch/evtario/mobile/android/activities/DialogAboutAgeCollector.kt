package ch.evtario.mobile.android.activities

import kotlinx.coroutines.flow.FlowCollector

/**
 * A data collector that shows the dialog about age.
 *
 * @param activity The MainActivity instance associated with the collector.
 */
class DialogAboutAgeCollector(private val activity: MainActivity) :
    FlowCollector<() -> Unit> {

    /**
     * Shows the dialog about age.
     *
     * @param onSuccess The callback handed to the dialog.
     */
    override suspend fun emit(onSuccess: () -> Unit) {
        // Each emitted callback shows its own dialog. The callback is passed on without being
        // invoked here.
        activity.showDialogAboutAge(onSuccess)
    }
}
