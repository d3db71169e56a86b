/*
 * Robolectric tests of how a data-only Firebase message reaches the user. The message is handed
 * straight to MyFirebaseMessagingService through onMessageReceived. While MainActivity is running
 * it shows up in the activity's push view. Otherwise the test takes the system notification's
 * content intent and replays it into a new MainActivity. Each test that needs the shop starts the
 * backend through AppHost, waits for asynchronous UI work with AppHost.settle, and stops the
 * backend in finally. The tests vary tag1 ("promo", "tracking", "rating"), with tag2 and tag3
 * carrying a voucher code or an order's number and token, and expect a different outcome for each
 * kind.
 */
package ch.evtario.mobile.android.activities

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.AppHost
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.fragments.CartFragment
import ch.evtario.mobile.android.fragments.DeliveryTrackingFragment
import stubs.maps.MapsBackend
import ch.evtario.mobile.android.service.MyFirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import android.preference.PreferenceManager
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {
    /**
     * Shared message for three tests. Its title, body and actionText fill the push view's header,
     * body text and action button, and tag2 is the voucher code expected on the cart after the
     * action.
     */
    private val promoPush = RemoteMessage.Builder("x").setData(
        mapOf("title" to "Spring voucher", "body" to "CHF 10 off your order", "actionText" to "Use it", "tag1" to "promo", "tag2" to "SPRING10")
    ).build()

    @Test
    fun aPushWhileTheAppShowsAppearsInThePushViewAndItsActionAppliesTheVoucher() {
        val backend = AppHost.startBackend()
        try {
            val cart = AppHost.storeCart(backend, 101L to 2)
            val activity = AppHost.launch().get()
            // Waits until the cart badge has text, so the push arrives only after the stored cart
            // has reached the activity.
            AppHost.settle { activity.viewBinding.bottomNavigation.getBadge(R.id.cart)?.text != null }

            // setupService creates and attaches the service much as the system would; calling
            // onMessageReceived directly skips Firebase delivery altogether.
            Robolectric.setupService(MyFirebaseMessagingService::class.java).onMessageReceived(promoPush)
            val view = activity.viewBinding.pushNotification
            // The view is shown asynchronously, so the test polls isShown instead of asserting
            // straight away.
            AppHost.settle { view.isShown }
            assertEquals("Spring voucher", view.headerText.text.toString())
            assertEquals("CHF 10 off your order", view.bodyText.text.toString())
            assertEquals("Use it", view.actionButton.text.toString())

            view.actionButton.performClick()
            // The voucher is applied asynchronously, so the test waits for the stored cart's
            // voucher to change before checking its code.
            AppHost.settle { cart.voucher != null }

            assertEquals("SPRING10", cart.voucher?.code)
            assertFalse(view.isShown)
        } finally {
            backend.stop()
        }
    }

    @Test
    fun thePushViewsDismissHidesItAndForgetsThePush() {
        val backend = AppHost.startBackend()
        try {
            val activity = AppHost.launch().get()
            Robolectric.setupService(MyFirebaseMessagingService::class.java).onMessageReceived(promoPush)
            val view = activity.viewBinding.pushNotification
            AppHost.settle { view.isShown }

            view.dismissButton.performClick()

            assertFalse(view.isShown)
            // The check passes when the stored tag is missing or empty, meaning the dismissed push
            // is no longer remembered.
            assertEquals("", PreferenceManager.getDefaultSharedPreferences(AppHost.app).getString("Tag of received push", ""))
        } finally {
            backend.stop()
        }
    }

    @Test
    fun tappingAPushsNotificationOpensTheAppWithItsVoucherAppliedAndTheCartShown() {
        val backend = AppHost.startBackend()
        try {
            val cart = AppHost.storeCart(backend, 101L to 2)
            val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
            service.onMessageReceived(promoPush)
            val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The shadow of the posted notification's PendingIntent gives the intent it wraps;
            // launching MainActivity with it stands for the user's tap.
            val tap = shadowOf(shadowOf(manager).getNotification(102).contentIntent).savedIntent

            val activity = Robolectric.buildActivity(MainActivity::class.java, tap).setup().get()
            // The voucher and the cart screen arrive independently, so the wait covers both before
            // either is asserted.
            AppHost.settle { cart.voucher != null && activity.supportFragmentManager.findFragmentById(R.id.main_content) is CartFragment }

            assertEquals("SPRING10", cart.voucher?.code)
            assertTrue(activity.supportFragmentManager.findFragmentById(R.id.main_content) is CartFragment)
        } finally {
            backend.stop()
        }
    }

    @Test
    fun tappingATrackingPushsNotificationOpensItsOrdersLiveTracking() {
        val backend = AppHost.startBackend()
        // Live tracking also needs the maps backend. It is started before try and stopped in
        // finally alongside the shop.
        val maps = MapsBackend().apply { start() }
        try {
            // The order's number and token from the backend store go into tag2 and tag3, so the
            // notification points at an order the backend knows.
            val order = backend.store.order("R100000003")!!
            val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
            service.onMessageReceived(RemoteMessage.Builder("x").setData(
                mapOf("title" to "Your order is on its way", "body" to "Follow Luca", "tag1" to "tracking", "tag2" to order.number, "tag3" to order.token)
            ).build())
            val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val tap = shadowOf(shadowOf(manager).getNotification(102).contentIntent).savedIntent

            val activity = Robolectric.buildActivity(MainActivity::class.java, tap).setup().get()
            AppHost.settle { activity.supportFragmentManager.findFragmentById(R.id.main_content) is DeliveryTrackingFragment }

            assertTrue(activity.supportFragmentManager.findFragmentById(R.id.main_content) is DeliveryTrackingFragment)
        } finally {
            maps.stop()
            backend.stop()
        }
    }

    @Test
    fun aRatingPushsActionAsksForTheRatingsOfAnOrderDeliveredSinceTheStart() {
        val backend = AppHost.startBackend()
        try {
            AppHost.signIn(backend, "anna@shop.example")
            val activity = AppHost.launch().get()
            // A fixed pause lets the start's loading finish before the order is changed behind the
            // app's back.
            AppHost.settle(2000)
            // The delivery time is set after launch, so the rating card can only appear if the
            // action reads the order from the backend again.
            backend.store.order("R100000003")!!.deliveryTime = backend.store.now().minusDays(1)
            Robolectric.setupService(MyFirebaseMessagingService::class.java).onMessageReceived(RemoteMessage.Builder("x").setData(
                mapOf("title" to "How was your order?", "body" to "Rate it", "actionText" to "Rate", "tag1" to "rating")
            ).build())
            val view = activity.viewBinding.pushNotification
            AppHost.settle { view.isShown }
            // Before the tap the ratings list is not in the view tree at all.
            assertNull(activity.findViewById<RecyclerView>(R.id.all_user_ratings_recycler))

            view.actionButton.performClick()
            // A lambda, because the list only exists after the tap and has to be looked up again
            // on each poll.
            val ratings = { activity.findViewById<RecyclerView>(R.id.all_user_ratings_recycler) }
            AppHost.settle { ratings()?.findViewHolderForAdapterPosition(0) != null }

            val card = ratings().findViewHolderForAdapterPosition(0)!!.itemView
            assertEquals("Your order R100000003", card.findViewById<TextView>(R.id.user_rating_order_header).text.toString())
        } finally {
            backend.stop()
        }
    }

    @Test
    fun aPushWhileTheUsersNotificationsAreOffPostsNothing() {
        // commit writes synchronously, so the service reads the switched-off flag on its very next
        // call.
        PreferenceManager.getDefaultSharedPreferences(AppHost.app).edit().putBoolean("notifications_on", false).commit()
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)

        service.onMessageReceived(promoPush)

        val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Neither a notification under that id nor a stored tag may exist when notifications are
        // off.
        assertNull(shadowOf(manager).getNotification(102))
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(AppHost.app).getString("Tag of received push", ""))
    }

    @Test
    fun theStartAsksForTheNotificationsPermission() {
        val backend = AppHost.startBackend()
        try {
            // The package's launcher intent starts MainActivity as the home screen would.
            val launcher = AppHost.app.packageManager.getLaunchIntentForPackage(AppHost.app.packageName)
            val activity = Robolectric.buildActivity(MainActivity::class.java, launcher).setup().get()

            // Robolectric records the permissions an activity last requested, so the test can
            // check the start asked for POST_NOTIFICATIONS.
            assertTrue(Manifest.permission.POST_NOTIFICATIONS in shadowOf(activity).lastRequestedPermission.requestedPermissions)
        } finally {
            backend.stop()
        }
    }
}
