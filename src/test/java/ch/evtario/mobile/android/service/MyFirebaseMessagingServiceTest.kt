/*
 * Hands a data-only RemoteMessage straight to the onMessageReceived method of a
 * MyFirebaseMessagingService set up by Robolectric. It then checks, through the
 * NotificationManager shadow, that notification 102 was posted with a tap intent that opens
 * MainActivity, and that tag2's value was stored as the order number in the default shared
 * preferences.
 */
package ch.evtario.mobile.android.service

import android.app.NotificationManager
import android.content.Context
import android.preference.PreferenceManager
import ch.evtario.mobile.android.activities.MainActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {
    @Test
    fun aPushPostsANotificationThatOpensMainActivityAndStoresTheOrderNumber() {
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        // Only the data map carries the push's content: title, body, and two tags.
        val message = RemoteMessage.Builder("x")
            .setData(mapOf("title" to "Your order", "body" to "is on its way", "tag1" to "order", "tag2" to "R100234"))
            .build()

        service.onMessageReceived(message)

        val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Looks up the notification posted with id 102. If none was posted, the lookups below
        // fail.
        val notification = shadowOf(manager).getNotification(102)
        // The shadow exposes the intent saved inside the PendingIntent.
        val tap = shadowOf(notification.contentIntent)
        assertTrue(tap.isActivityIntent)
        // The component must name MainActivity exactly. A null component fails this comparison.
        assertEquals(MainActivity::class.java.name, tap.savedIntent.component?.className)
        assertEquals(
            "R100234",
            PreferenceManager.getDefaultSharedPreferences(service).getString("Order number received from push", null)
        )
    }
}
