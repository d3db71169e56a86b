/*
 * Records a view's removal for the session replay by keeping only its id and time. Unlike the
 * added and updated changes, it builds its proto anew on each toProto call.
 */
package app.capture

import com.solraren.android.sdk.EventProto

/** A view removed from the screen, with its subtree. */
class ViewRemovedChange(timestamp: Long, private val id: Long) : BaseEvent() {
    init {
        this.timestamp = timestamp
    }

    override fun toProto(): EventProto {
        val builder = EventProto.newBuilder()
        builder.copyOnWrite()
        EventProto.setTimestamp(builder.instance, timestamp)
        EventProto.setType(builder.instance, EventProto.TYPE_VIEW_REMOVED)
        EventProto.setId(builder.instance, id)
        return builder.build()
    }
}
