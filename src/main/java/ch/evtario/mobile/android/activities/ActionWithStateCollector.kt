package ch.evtario.mobile.android.activities

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector class for handling actions with state.
 *
 * @param activity The main activity context.
 */
class ActionWithStateCollector(private val activity: MainActivity) :
    FlowCollector<Pair<String, Any>> {

    override suspend fun emit(actionWithState: Pair<String, Any>) {
        // The pair is forwarded whole, so the activity has to cast the Any state.
        activity.handleActionWithState(actionWithState)
    }
}
