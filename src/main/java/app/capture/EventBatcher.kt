/*
 * Appends captured events, one at a time, to the protobuf message behind the current
 * PayloadWriter's builder. Each event is converted with toProto, and a running byte count of what
 * was added is kept.
 */
package app.capture

import com.solraren.protobuf.GeneratedMessageLite
import java.util.ArrayList

class EventBatcher {

    var batch = PayloadWriter()

    @Synchronized
    fun addEvents(srEvents: ArrayList<BaseEvent>) {
        for (event in srEvents) {
            addEvent(event)
        }
    }

    private fun addEvent(event: BaseEvent) {
        val writer = batch
        val protoEvent = event.toProto()
        val builder = writer.builder
        builder.c()
        val message = builder.b as com.solraren.android.sdk.q_2
        val events = com.solraren.android.sdk.q_2.a(message)
        // The event list has to be copied before it can be modified
        if (!events.d()) {
            com.solraren.android.sdk.q_2.b(message, GeneratedMessageLite.mutableCopy(events))
        }
        com.solraren.android.sdk.q_2.a(message).add(protoEvent)
        // Adds each event's own serialized length, so three 20-byte events raise byteSize by 60.
        writer.byteSize += protoEvent.toByteArray().size
    }
}
