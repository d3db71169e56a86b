package app.capture

import com.solraren.android.sdk.EventProto
import ui.view.ViewLight

/** A view of the screen whose content changed: its id and its view now, serialised at once. */
class ViewUpdatedChange(timestamp: Long, id: Long, view: ViewLight) : BaseEvent() {
    private val proto: EventProto

    init {
        this.timestamp = timestamp
        val builder = EventProto.newBuilder()
        builder.copyOnWrite()
        EventProto.setTimestamp(builder.instance, timestamp)
        EventProto.setType(builder.instance, EventProto.TYPE_VIEW_UPDATED)
        EventProto.setId(builder.instance, id)
        EventProto.setView(builder.instance, ViewSerializer.buildViewProto(view))
        proto = builder.build()
    }

    override fun toProto(): EventProto = proto
}
