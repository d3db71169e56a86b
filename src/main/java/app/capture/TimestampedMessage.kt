/*
 * Turns a start and an end time into an AppStateEventProto that carries a TimestampProto holding
 * both times, together with a fixed event type.
 */
package app.capture

import com.solraren.android.sdk.AppStateEventProto
import com.solraren.android.sdk.TimestampProto

/**
 * Internal class used to store an event with a start and an end time
 */
internal class TimestampedMessage(startTime: Long, private val endTime: Long) : BaseEvent() {

    init {
        // startTime is a plain constructor parameter, so it is written into the inherited property
        // here, while endTime is kept as its own field.
        super.startTime = startTime
    }

    override fun toProto(): AppStateEventProto {
        val builder = AppStateEventProto.newBuilder()
        val timestampBuilder = TimestampProto.newBuilder()
        timestampBuilder.c()
        TimestampProto.setStartTime(timestampBuilder.b as TimestampProto, startTime)
        timestampBuilder.c()
        TimestampProto.setEndTime(timestampBuilder.b as TimestampProto, endTime)
        val timestamp = timestampBuilder.build() as TimestampProto
        builder.c()
        val appStateEvent = builder.b as AppStateEventProto
        AppStateEventProto.setTimestamp(appStateEvent, timestamp)
        AppStateEventProto.setEventType(appStateEvent, 2)
        return builder.build() as AppStateEventProto
    }

    override fun toString(): String {
        // Every call builds a fresh proto rather than reusing an earlier one.
        return toProto().toString()
    }
}
