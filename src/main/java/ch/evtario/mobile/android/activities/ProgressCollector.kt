package ch.evtario.mobile.android.activities

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector class for displaying or hiding a progress indicator.
 *
 * @param activity The main activity context.
 */
class ProgressCollector(private val activity: MainActivity) :
    FlowCollector<Boolean> {

    override suspend fun emit(show: Boolean) {
        // Mirrors each emission directly, so the last emitted value decides visibility.
        activity.showProgress(show)
    }
}
