/*
 * Buffers events in a list that readEvents returns as a snapshot and then empties; start and stop
 * do nothing.
 */
package app.capture

import ui.view.ViewLight

internal class EventCollector : EventSource {

    val events = mutableListOf<BaseEvent>()

    override fun start() {
        // No-op
    }

    override fun stop() {
        // No-op
    }

    @Synchronized
    override fun readEvents(viewLight: ViewLight, rootViewTime: Long): List<BaseEvent> {
        return events.toList().also { events.clear() }
    }
}
