/*
 * Covers the profile's notifications list, the basic-communication switch and the order-rating
 * cards, against a backend that is started and signed in before each test. Each test acts in the
 * UI and then checks the backend's store (user notifications, the `onlyBasicCommunication` set,
 * `givenRatings`) to confirm that the app's requests arrived. `openNotifications` reaches the
 * notifications recycler through the profile menu. `openRatings` makes an order recently delivered
 * before launch, so the start screen shows its rating card. `item` returns the view of a row that
 * must already be bound.
 */
package ch.evtario.mobile.android.fragments

import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.AppHost
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.activities.MainActivity
import ch.evtario.mobile.android.ui.tracking.TrackState
import ch.evtario.mobile.android.utils.UserRatingAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.shop.ShopBackend

@RunWith(RobolectricTestRunner::class)
class ProfileExtrasTest {
    /**
     * Set in `start` before every test, so every test method can use it.
     */
    private lateinit var backend: ShopBackend

    @Before
    fun start() {
        backend = AppHost.startBackend()
        // Sign-in comes before any activity launches, so the app starts as this user.
        AppHost.signIn(backend, "anna@shop.example")
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun theNotificationsListTheShopsNotificationsMarkThemDeliveredAndAnOrderOnItsWayOpensItsTracking() {
        val main = AppHost.openProfile()
        val events = mutableListOf<Any>()
        // The collector starts before the list is opened, so no navigation event from the tap is
        // missed; it runs on the main dispatcher, like the activity.
        CoroutineScope(Dispatchers.Main).launch { main.mainActivityViewModel.navigationEvents.collect { events.add(it) } }
        val list = openNotifications(main)

        // Three notifications are expected, though only the headers of the first two are compared.
        assertEquals(3, list.adapter!!.itemCount)
        assertEquals(
            listOf("Your order R100000003 is on its way", "You earned 20 bonus eggs"),
            (0..1).map { item(list, it).findViewById<TextView>(R.id.user_notification_header).text.toString() },
        )
        val user = backend.store.user("anna@shop.example")!!
        // The app marks the shown notifications as delivered at the shop; the store's JSON flag
        // per notification confirms it.
        AppHost.settle { user.notifications.all { it.asJsonObject["delivered"].asBoolean } }
        // The extra settle lets the list be rebuilt after the delivered update, so the tap below
        // hits a freshly bound row.
        AppHost.settle(1500)

        item(list, 0).findViewById<View>(R.id.notification_item).performClick()
        // Navigation events arrive as pairs of an action name and its payload; only the tracking
        // one matters here.
        AppHost.settle { events.any { it is Pair<*, *> && it.first == "open_tracking" } }
        val tracking = events.filterIsInstance<Pair<*, *>>().first { it.first == "open_tracking" }
        // The tracking payload is a `TrackState` whose order number must match the notification.
        assertEquals("R100000003", (tracking.second as TrackState).orderDetails.number)
    }

    @Test
    fun theOnlyBasicCommunicationSwitchIsStoredAtTheShopAndAnOldOrderNotificationOpensMyOrders() {
        val main = AppHost.openProfile()
        val list = openNotifications(main)
        main.findViewById<View>(R.id.only_basic_communication_switch).performClick()
        // The backend records the ids of users who chose basic communication only; id 1 is
        // expected there.
        AppHost.settle { 1L in backend.store.onlyBasicCommunication }
        assertTrue(1L in backend.store.onlyBasicCommunication)

        // The delivered order's notification is older than 30 minutes: its tap opens the orders, not tracking.
        // The list is built again once the shop has marked the notifications delivered.
        AppHost.settle { backend.store.user("anna@shop.example")!!.notifications.all { it.asJsonObject["delivered"].asBoolean } }
        AppHost.settle(1500)
        // Row 2 may lie outside the laid-out area, so the list is scrolled on each check until a
        // holder exists for that position.
        AppHost.settle { list.scrollToPosition(2); list.findViewHolderForAdapterPosition(2) != null }
        item(list, 2).findViewById<View>(R.id.notification_item).performClick()
        AppHost.settle { main.supportFragmentManager.findFragmentById(R.id.main_content) is OrdersFragment }
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_content) is OrdersFragment)
    }

    @Test
    fun aRecentlyDeliveredOrderAsksForRatingsAndDoneStoresThemAtTheShop() {
        val list = openRatings()
        // Card 0 is the only rating card expected, for the order delivered yesterday.
        val card = item(list, 0)
        assertEquals("Your order R100000003", card.findViewById<TextView>(R.id.user_rating_order_header).text.toString())
        val items = card.findViewById<RecyclerView>(R.id.user_rating_order_recycler)
        // The card's inner list must bind one row per order item, two here, before the ratings are
        // set.
        AppHost.settle { items.childCount == 2 }
        items.getChildAt(0).findViewById<RatingBar>(R.id.user_rating_bar).rating = 4f
        items.getChildAt(0).findViewById<EditText>(R.id.user_rating_comment).setText("Friendly courier")
        items.getChildAt(1).findViewById<RatingBar>(R.id.user_rating_bar).rating = 5f
        // Done sends the ratings of every rated row to the shop.
        card.findViewById<View>(R.id.user_rating_done).performClick()

        val given = backend.store.givenRatings
        // `givenRatings` is keyed by an id per rated item, with the score and comment in each JSON
        // entry.
        AppHost.settle { given.size == 2 }
        assertEquals(4L, given[10031L]!!["score"].asLong)
        assertEquals("Friendly courier", given[10031L]!!["comments"].asString)
        assertEquals(5L, given[10032L]!!["score"].asLong)
        // Once the ratings are sent, the ratings list leaves the window.
        assertFalse(list.isAttachedToWindow)
    }

    @Test
    fun aRatedRowThatIsBoundAgainKeepsItsStarsAndComment() {
        val items = item(openRatings(), 0).findViewById<RecyclerView>(R.id.user_rating_order_recycler)
        AppHost.settle { items.childCount == 2 }
        items.getChildAt(0).findViewById<RatingBar>(R.id.user_rating_bar).rating = 4f
        items.getChildAt(0).findViewById<EditText>(R.id.user_rating_comment).setText("Friendly courier")
        (items.adapter as UserRatingAdapter).refresh()
        // Only a fixed wait is used, since there is no change to poll for.
        AppHost.settle(500)

        assertEquals(4f, items.getChildAt(0).findViewById<RatingBar>(R.id.user_rating_bar).rating)
        assertEquals("Friendly courier", items.getChildAt(0).findViewById<EditText>(R.id.user_rating_comment).text.toString())
    }

    @Test
    fun doneWithoutStarsKeepsTheCardAndSkipDismissesTheRatingsAtTheShop() {
        val list = openRatings()
        // Done with no stars must neither send anything nor remove the card.
        item(list, 0).findViewById<View>(R.id.user_rating_done).performClick()
        AppHost.settle(1000)
        assertEquals(1, list.adapter!!.itemCount)
        assertTrue(backend.store.givenRatings.isEmpty())

        item(list, 0).findViewById<View>(R.id.user_rating_skip).performClick()
        AppHost.settle { backend.store.givenRatings.size == 2 }
        // Skip sends an entry for each item, each marked as dismissed instead of scored.
        assertTrue(backend.store.givenRatings.values.all { it["dismiss"].asBoolean })
        assertFalse(list.isAttachedToWindow)
    }

    /** The user's last order was delivered yesterday: the start asks for its ratings. */
    private fun openRatings(): RecyclerView {
        // The delivery time is changed before launch, so the app's first load of the user's orders
        // already sees a recent delivery.
        backend.store.order("R100000003")!!.deliveryTime = backend.store.now().minusDays(1)
        val main = AppHost.launch().get()
        // Waits until the first rating card is bound, so callers can use `item(list, 0)` at once.
        AppHost.settle { main.findViewById<RecyclerView>(R.id.all_user_ratings_recycler)?.findViewHolderForAdapterPosition(0) != null }
        return main.findViewById(R.id.all_user_ratings_recycler)
    }

    /**
     * Throws if the position has no bound holder, for example when the row is not laid out.
     */
    private fun item(list: RecyclerView, position: Int): View = list.findViewHolderForAdapterPosition(position)!!.itemView

    private fun openNotifications(main: MainActivity): RecyclerView {
        main.findViewById<View>(R.id.notifications_menu).performClick()
        val list = { main.findViewById<RecyclerView>(R.id.notifications_recycler) }
        // The safe calls count as 0 items until the fragment and its adapter exist.
        AppHost.settle { (list()?.adapter?.itemCount ?: 0) == 3 }
        // The list must belong to the notifications screen now in `main_content`.
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_content) is NotificationsFragment)
        return list()
    }
}
