/*
 * Records a view update as an event with a timestamp and duration. The view is converted to its
 * proto form once, at construction. toProto6 puts timestamp, duration and view data into a details
 * message, then wraps it in an event message tagged VIEW_UPDATE_EVENT.
 */
package app.capture

import com.solraren.android.sdk.c_2
import com.solraren.android.sdk.g_2
import com.solraren.android.sdk.p_2
import ui.view.ViewLight

class ViewUpdateEvent(
    timestamp: Long,
    val duration: Long,
    updateViewLight: ViewLight,
) : BaseEvent() {

    init {
        // Sets the inherited timestamp, which toProto6 later reads.
        this.timestamp = timestamp
    }

    /**
     * Computed once here; toProto6 and toString reuse it rather than converting again.
     */
    private val viewData = updateViewLight.toProto()

    override fun toProto6(): p_2 {
        val appStateProto = p_2.d()
        val appStateDetails = c_2.e()
        appStateDetails.c()
        c_2.b(appStateDetails.b as c_2, timestamp)
        appStateDetails.c()
        c_2.c(appStateDetails.b as c_2, duration)
        appStateDetails.c()
        c_2.a(appStateDetails.b as c_2, viewData)
        val details = appStateDetails.a() as c_2
        appStateProto.c()
        p_2.b(appStateProto.b as p_2, details)
        p_2.a(appStateProto.b as p_2, VIEW_UPDATE_EVENT)
        return appStateProto.a() as p_2
    }

    /**
     * Builds a new proto on every call.
     */
    override fun toString(): String {
        return toProto6().toString()
    }

    private companion object {
        private const val VIEW_UPDATE_EVENT = 4

        private fun ViewLight.toProto(): g_2 = ViewSerializer.buildViewProto(this)
    }
}
