package app.capture

import app.preferences.PreferencesStore
import com.solraren.android.common.features.preferences.PreferencesKey
import telemetry.TelemetryManager

/**
 * Writes each recorded event into the session's current file; screen views count the session's
 * screens.
 */
class EventsProcessor(
    @JvmField val fileStore: EventsFileStore,
    @JvmField val batchSender: BatchSender?,
    private val preferences: PreferencesStore,
) {
    /** Counts each kind of event recorded, when set. */
    @JvmField
    var telemetry: TelemetryManager? = null

    fun accept(builder: AppEvent2.BaseEventBuilder<*>) = accept(builder.build())

    @Synchronized
    fun accept(event: AppEvent2) {
        val json = EventSerializer.toJson(event)
        if (event is ScreenViewEvent) {
            val screenNumber = preferences.getInt(PreferencesKey.SCREEN_NUMBER, 0) + 1
            preferences.putInt(PreferencesKey.SCREEN_NUMBER, screenNumber)
            json.put("scn", screenNumber)
        }
        event.dispatch()
        telemetry?.record(event.javaClass.simpleName)
        fileStore.append(json.toString())
    }
}
