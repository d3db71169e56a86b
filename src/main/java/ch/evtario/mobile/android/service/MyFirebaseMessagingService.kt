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

import app.koin.a_2

import i2.n_2
import i2.o_2

import io.customer.messagingpush.CustomerIOFirebaseMessagingService

import java.util.Calendar

import k7.e_2
import k7.h_2
import k7.i_2

import kotlin.LazyThreadSafetyMode

class MyFirebaseMessagingService : FirebaseMessagingService(), a_2 {
    companion object {
        const val DEFAULT_FLAG = 0
    }

    private lateinit var notificationManager: NotificationManager
    private lateinit var mainActivityIntent: Intent
    private lateinit var openMainActivity: PendingIntent
    private lateinit var rxPreferences: h_2

    // Context resolved from the Koin scope of this component
    private val contextLazy: Lazy<Context> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        xj.a_2.a(this).b(null, Context::class, null)
    }

    // Persists the push payload fields as string preferences
    private fun storePushData(data: Map<String, String>) {
        data["body"]?.let { e_2(rxPreferences.a, "push notification text", "", i_2.a, rxPreferences.b).b(it) }
        data["title"]?.let { e_2(rxPreferences.a, "push notification header", "", i_2.a, rxPreferences.b).b(it) }
        data["actionText"]?.let { e_2(rxPreferences.a, "push notification action text", "", i_2.a, rxPreferences.b).b(it) }
        data["tag1"]?.let { e_2(rxPreferences.a, "Tag of received push", "", i_2.a, rxPreferences.b).b(it) }
        data["tag2"]?.let { e_2(rxPreferences.a, "Order number received from push", "", i_2.a, rxPreferences.b).b(it) }
        data["tag3"]?.let { e_2(rxPreferences.a, "Order token received from push", "", i_2.a, rxPreferences.b).b(it) }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Must be assigned before storePushData, which reads this field.
        rxPreferences = h_2.a(PreferenceManager.getDefaultSharedPreferences(this))
        // Notifications count as enabled until the preference is set.
        if (rxPreferences.b("notifications_on", true).a()) {
            // Only when the app is in the foreground and V0() returns null is the payload just
            // stored, with no notification; otherwise the notification branch runs.
            if(rxPreferences.b("app is in foreground", h_2.d).a() && remoteMessage.V0()==null){
                val data = remoteMessage.data
                storePushData(data)
                rxPreferences.c(h_2.c, "Friends push received in foreground").b(Calendar.getInstance().time.time.toInt())
            } else {
                val payloadString = remoteMessage.data.toString()
                val notificationPayloadString = remoteMessage.V0().toString()
                notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                mainActivityIntent = Intent(this, MainActivity::class.java)
                // A mutability flag such as FLAG_IMMUTABLE is required when targeting Android 12
                // or newer.
                openMainActivity = PendingIntent.getActivity(
                    this,
                    DEFAULT_FLAG,
                    mainActivityIntent,
                    PendingIntent.FLAG_IMMUTABLE
                )
                val data = remoteMessage.data
                storePushData(data)
                val title = data["title"].toString()
                val body = data["body"].toString()
                // A missing tag1 becomes the string "null", which is not empty, so only an
                // explicitly empty tag1 skips the notification.
                if (data["tag1"].toString().isNotEmpty()) {
                    mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                    val notifyBuilder = o_2(this, "EvtarioNotificationChannel").apply {
                        s.icon = R.drawable.ic_logo_notif
                        e = o_2.b(title)
                        c(true)

                        e(
                            n_2().apply {
                                d = o_2.b(body)
                            }
                        )
                        g = openMainActivity
                    }
                    notifyBuilder.a().apply {
                        flags = Notification.FLAG_AUTO_CANCEL
                        // The fixed id 102 makes each new push replace the previous notification
                        // instead of stacking.
                        notificationManager.notify(
                            102,
                            this
                        )
                    }
                }
                rxPreferences.b("Friends push received", false).b(true)
                // CustomerIOFirebaseMessagingService sees the message only in this branch, after
                // the notification logic above.
                if (CustomerIOFirebaseMessagingService.a(contextLazy.value, remoteMessage, true)) {
                    Log.i("", "CustomerIO TEST: Push notification has been handled", null)
                }
            }
        }
    }

    override fun onNewToken(token: String) {
        val preferences = h_2.a(PreferenceManager.getDefaultSharedPreferences(this))
        val mustSendFcmToken = preferences.b("New Firebase token", h_2.d)
        val fcmToken = e_2(preferences.a, "Firebase token", "", i_2.a, preferences.b)

        FirebaseMessaging.getInstance().token.addOnSuccessListener { instanceIdResult ->

            instanceIdResult?.let {
                Log.d("FCM", "Refreshed token")
                // The stored token and the send flag change only when the fetched token differs;
                // this runs asynchronously, after onNewToken returns.
                if (fcmToken.a() != it) {
                    fcmToken.b(it)
                    mustSendFcmToken.b(true)
                }
            }
        }
        // Receives the token passed to onNewToken, not the one fetched above.
        lg.a_2.a(contextLazy.value)?.a(token)
    }
}
