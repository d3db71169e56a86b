/*
 * Keeps a private event list that readEvents drains on each call; start and stop do nothing.
 */
package app.capture

import com.solraren.android.common.features.logging.CsLogger
import app.preferences.PreferencesStore
import ui.view.ViewLight

class StartStopEventProvider(val preferencesStore: PreferencesStore) : EventSource {

    private val logger = CsLogger(
        "StartStopEventProvider"
    )

    private val events = ArrayList<BaseEvent>()

    override fun start() {
    }

    override fun stop() {
    }

    /**
     * Copying and clearing run under one lock, so no event slips between them; an empty list
     * yields an empty result.
     */
    @Synchronized
    override fun readEvents(viewLight: ViewLight, timestamp: Long): List<BaseEvent> {
        val eventList = events.toMutableList()
        events.clear()
        return eventList
    }

}
