package app.capture

import com.solraren.android.common.features.logging.CsLogger
import org.json.JSONArray
import org.json.JSONObject

/** Turns the recorded events into JSON lines, and a session's lines into the batch that is sent. */
object EventSerializer {
    @JvmField
    val logger = CsLogger("EventSerializer")

    /** The keys every event has: its type, time and screen number. */
    @JvmStatic
    fun baseJson(event: AppEvent2): JSONObject = JSONObject()
        .put("t", event.type)
        .put("ts", event.timestamp)
        .put("scn", event.number)

    fun toJson(event: AppEvent2): JSONObject = baseJson(event).apply {
        when (event) {
            is ScreenViewEvent -> put("n", event.screenName)
            is DynamicVarEvent -> put("k", event.key).put("v", event.value)
            is TransactionEvent -> put("tv", event.value.toDouble()).put("tc", event.currency).putOpt("tid", event.id)
            is TapEvent -> put("tvp", event.targetPath).put("ur", event.unresponsive)
            is LongPressEvent -> put("tvp", event.target)
            is SwipeSlowEvent -> put("tvp", event.lastViewInfo).put("fd", event.direction).put("tvd", event.pathLength)
            is FlickEvent -> put("tvp", event.targetPath).put("fd", event.fingerDirection)
                .put("tvd", event.distance).put("tvv", event.velocity)
        }
    }

    /** A batch of one session's [events] with the user and device they were recorded on. */
    fun batch(sessionId: String, userId: String?, deviceInfo: DeviceInfo, events: JSONArray): JSONObject = JSONObject()
        .put("sid", sessionId)
        .putOpt("uid", userId)
        .put("app", deviceInfo.appInfo.application.packageName)
        .put("av", deviceInfo.appInfo.getAppVersionName())
        .put("os", deviceInfo.deviceOs)
        .put("model", deviceInfo.deviceModel)
        .put("events", events)
}
