/*
 * Handles incoming Firebase push messages and token refreshes. When notifications are enabled,
 * each message's text and tag fields are saved to shared preferences through storePushData. A
 * data-only message that arrives while the app is in the foreground is only saved and timestamped.
 * Any other message also posts a notification that opens MainActivity and is then handed to the
 * Customer.io SDK. onNewToken compares the newly fetched token with the stored one, flags any
 * change, and registers the token with Customer.io; both paths share the lazily resolved Context.
 */
package ch.evtario.mobile.android.service

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.preference.PreferenceManager
import android.util.Log

import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.activities.MainActivity

import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import org.koin.core.component.KoinComponent

import androidx.core.app.NotificationCompat

import io.customer.messagingpush.CustomerIOFirebaseMessagingService
import io.customer.sdk.CustomerIO

import injection.componentScope

import java.util.Calendar

import com.fredporciuncula.flow.preferences.FlowSharedPreferences

import kotlin.LazyThreadSafetyMode

class MyFirebaseMessagingService : FirebaseMessagingService(), KoinComponent {
    companion object {
        /**
         * Used as the request code of the PendingIntent that opens MainActivity.
         */
        const val DEFAULT_FLAG = 0
    }

    /**
     * These four fields are assigned only inside onMessageReceived, so reading them before a
     * message arrives would throw.
     */
    private lateinit var notificationManager: NotificationManager
    private lateinit var mainActivityIntent: Intent
    private lateinit var openMainActivity: PendingIntent
    private lateinit var rxPreferences: FlowSharedPreferences

    // Context resolved from the Koin scope of this component
    private val contextLazy: Lazy<Context> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // Resolved with SYNCHRONIZED on first use, which can be from either onMessageReceived or
        // onNewToken.
        componentScope().resolve(null, Context::class, null)
    }

    // Persists the push payload fields as string preferences
    private fun storePushData(data: Map<String, String>) {
        // Only keys present in the payload are written, so an absent key keeps the value saved by
        // an earlier push.
        data["body"]?.let { rxPreferences.getString("push notification text", "").set(it) }
        data["title"]?.let { rxPreferences.getString("push notification header", "").set(it) }
        data["actionText"]?.let { rxPreferences.getString("push notification action text", "").set(it) }
        data["tag1"]?.let { rxPreferences.getString("Tag of received push", "").set(it) }
        data["tag2"]?.let { rxPreferences.getString("Order number received from push", "").set(it) }
        data["tag3"]?.let { rxPreferences.getString("Order token received from push", "").set(it) }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Must be assigned before storePushData runs, because that method reads this lateinit
        // field.
        rxPreferences = FlowSharedPreferences(PreferenceManager.getDefaultSharedPreferences(this))
        // Defaults to true, so notifications stay on unless the preference was explicitly set to
        // false.
        if (rxPreferences.getBoolean("notifications_on", true).get()) {
            // Only when the app is in the foreground and getNotification() returns null is the
            // payload just stored, with no notification; otherwise the notification branch runs.
            if(rxPreferences.getBoolean("app is in foreground", false).get() && remoteMessage.notification==null){
                val data = remoteMessage.data
                storePushData(data)
                // Records the moment of receipt as epoch milliseconds converted to Int.
                rxPreferences.getInt("Friends push received in foreground", 0).set(Calendar.getInstance().time.time.toInt())
            } else {
                val payloadString = remoteMessage.data.toString()
                val notificationPayloadString = remoteMessage.notification.toString()
                notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                mainActivityIntent = Intent(this, MainActivity::class.java)
                openMainActivity = PendingIntent.getActivity(
                    this,
                    DEFAULT_FLAG,
                    mainActivityIntent,
                    PendingIntent.FLAG_IMMUTABLE
                )
                val data = remoteMessage.data
                storePushData(data)
                // toString on a missing key gives the text "null" rather than an empty string.
                val title = data["title"].toString()
                val body = data["body"].toString()
                // For example, a payload without tag1 gives "null" and passes this check, so only
                // an explicitly empty tag1 skips the notification.
                if (data["tag1"].toString().isNotEmpty()) {
                    mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                    val notifyBuilder = NotificationCompat.Builder(this, "EvtarioNotificationChannel").apply {
                        setSmallIcon(R.drawable.ic_logo_notif)
                        setContentTitle(title)
                        setAutoCancel(true)

                        setStyle(
                            NotificationCompat.BigTextStyle().bigText(body)
                        )
                        setContentIntent(openMainActivity)
                    }
                    notifyBuilder.build().apply {
                        // Assigning replaces any flags the builder set, leaving only auto-cancel.
                        flags = Notification.FLAG_AUTO_CANCEL
                        // The fixed id 102 makes each new notification replace the previous one.
                        notificationManager.notify(
                            102,
                            this
                        )
                    }
                }
                // Set whenever this branch runs, even if no notification was shown.
                rxPreferences.getBoolean("Friends push received", false).set(true)
                // Runs after the app's own handling, and its result is only logged.
                if (CustomerIOFirebaseMessagingService.onMessageReceived(contextLazy.value, remoteMessage, true)) {
                    Log.i("", "CustomerIO TEST: Push notification has been handled", null)
                }
            }
        }
    }

    override fun onNewToken(token: String) {
        val preferences = FlowSharedPreferences(PreferenceManager.getDefaultSharedPreferences(this))
        // Both preferences are captured here so the asynchronous listener below can read and
        // update them.
        val mustSendFcmToken = preferences.getBoolean("New Firebase token", false)
        val fcmToken = preferences.getString("Firebase token", "")

        // The listener fetches the current token asynchronously and may complete after onNewToken
        // returns.
        FirebaseMessaging.getInstance().token.addOnSuccessListener { instanceIdResult ->

            instanceIdResult?.let {
                Log.d("FCM", "Refreshed token")
                // The stored token is overwritten, and the send flag raised, only when the fetched
                // token differs from it.
                if (fcmToken.get() != it) {
                    fcmToken.set(it)
                    mustSendFcmToken.set(true)
                }
            }
        }
        // Registers the token passed to this method, not the one fetched above, and does nothing
        // when no Customer.io instance exists.
        CustomerIO.instanceOrNull(contextLazy.value)?.registerDeviceToken(token)
    }
}
