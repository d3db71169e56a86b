/*
 * Holds a notification list fixed at construction. Each true emission hands it to the activity's
 * bottom notification, and false does nothing.
 */
package ch.evtario.mobile.android.activities

import app.notification.EvtarioNotification
import kotlinx.coroutines.flow.FlowCollector

class NotificationsCollector(
    private val activity: MainActivity,
    private val notifications: List<EvtarioNotification>
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {

        if (value) {
            activity.setBottomNotification(notifications)
        }
    }
}
