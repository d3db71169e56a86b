package app.capture

import com.solraren.android.sdk.EventProto
import ui.view.ViewLight

/**
 * A view added to the screen, with its subtree, under the parent of [parentId] at [index] (-1 and
 * -1 for a whole screen). Serialised at once, as the tracker recycles the tree afterwards.
 */
class ViewAddedChange(timestamp: Long, parentId: Long, index: Int, view: ViewLight) : BaseEvent() {
    private val proto: EventProto

    init {
        this.timestamp = timestamp
        val builder = EventProto.newBuilder()
        builder.copyOnWrite()
        EventProto.setTimestamp(builder.instance, timestamp)
        EventProto.setType(builder.instance, EventProto.TYPE_VIEW_ADDED)
        EventProto.setParentId(builder.instance, parentId)
        EventProto.setIndex(builder.instance, index)
        EventProto.setNode(builder.instance, ViewSerializer.buildNodeProto(view))
        proto = builder.build()
    }

    override fun toProto(): EventProto = proto
}
