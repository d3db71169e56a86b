package ch.evtario.mobile.android.activities

import app.notification.EvtarioNotification
import kotlinx.coroutines.flow.FlowCollector

/**
 * A data collector that handles the emission of push notifications.
 *
 * @param activity The MainActivity instance associated with the collector.
 */
class PushNotificationsCollector(private val activity: MainActivity) :
    FlowCollector<List<EvtarioNotification>> {

    /**
     * Passes the emitted push notifications to the activity.
     *
     * @param value The list of push notifications.
     */
    override suspend fun emit(value: List<EvtarioNotification>) {
        // The whole list is handed over as emitted, including an empty list. No filtering happens
        // here.
        activity.handleNotifications(value)
    }
}
