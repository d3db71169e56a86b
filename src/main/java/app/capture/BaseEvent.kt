package app.capture

import com.solraren.android.sdk.EventProto

/** An event of a session replay, at its [timestamp], as the replay batch carries it. */
abstract class BaseEvent {
    var timestamp: Long = 0

    abstract fun toProto(): EventProto
}
