/*
 * Buffers events in a synchronized list that start and stop empty; each read drains everything
 * collected since the previous read.
 */
package app.capture

import ui.view.ViewLight
import java.util.Collections

internal class EventBuffer : EventSource {
    val events: MutableList<BaseEvent> = Collections.synchronizedList(mutableListOf())

    override fun start() {
        events.clear()
    }

    override fun readEvents(
        viewLight: ViewLight,
        viewCaptureTimestamp: Long,
    ): List<BaseEvent> {
        // Copy and clear under one lock so an add from another thread cannot land between them and
        // be lost.
        val copy = synchronized(events) {
            val taken = events.toMutableList()
            events.clear()
            taken
        }

        return copy
    }

    override fun stop() {
        events.clear()
    }
}
