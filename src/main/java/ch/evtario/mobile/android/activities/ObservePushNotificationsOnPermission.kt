/*
 * Delegates straight to the activity's observePushNotifications call with no logic of its own.
 */
package ch.evtario.mobile.android.activities

suspend fun MainActivity.observePushNotificationsOnPermission() {
    observePushNotifications()
}
