package ch.evtario.mobile.android.activities

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector class for handling fragment actions.
 *
 * @param activity The main activity context.
 */
class FragmentActionCollector(private val activity: MainActivity) :
    FlowCollector<String> {

    override suspend fun emit(action: String) {
        // Every action string is forwarded unchanged. The activity interprets it.
        activity.handleActionFromFragment(action)
    }
}
