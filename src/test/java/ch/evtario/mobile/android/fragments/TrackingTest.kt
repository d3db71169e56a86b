/*
 * Checks delivery tracking in Robolectric with two stubs. One is the shop backend, whose
 * ShopTracking dispatches an order to a courier. The other is a maps backend with ShadowMapView,
 * which records every map view created, with its markers and polylines. Each test dispatches order
 * R100000003 before signing in, opens tracking from the order details or the home screen, and
 * waits for the route, the markers or the expected-time text. ShadowMapView.maps is static, so
 * start() clears it for each test, and the helpers read its last map.
 */
package ch.evtario.mobile.android.fragments

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.AppHost
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.activities.MainActivity
import com.google.android.gms.maps.model.LatLng
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import stubs.maps.MapsBackend
import stubs.maps.ShadowMapView
import stubs.shop.ShopBackend
import stubs.shop.ShopStore
import java.time.Clock
import java.time.Instant
import stubs.shop.ShopTracking
import kotlin.math.roundToLong

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class TrackingTest {
    private lateinit var backend: ShopBackend
    /**
     * Started and stopped with each test, alongside the shop backend.
     */
    private val maps = MapsBackend()

    @Before
    fun start() {
        backend = AppHost.startBackend()
        maps.start()
        ShadowMapView.maps.clear()
    }

    @After
    fun stop() {
        maps.stop()
        backend.stop()
    }

    @Test
    fun anOrderOnItsWayShowsItsCourierRouteAndTimeAndCallsTheCourier() {
        val store = backend.store
        // The store's clock stands still, so the courier stays where the test finds him.
        store.clock = Clock.fixed(Instant.now(), ShopStore.ZONE)
        val order = store.order("R100000003")!!
        // The courier left the hub three minutes ago and passes one other door on the way.
        store.tracking.dispatch(order, store.tracking.couriers.first(), store.now().minusMinutes(3), listOf(ShopTracking.Point(47.3790, 8.5260)))
        AppHost.signIn(backend, "anna@shop.example")
        val main = openTracking()

        // The courier's position as the backend computes it from the frozen clock, three minutes
        // after departure.
        val courier = store.tracking(order)!!.position!!
        // The wait must outlast the 20 s tracking poll described below, so that a route and a
        // minutes text have arrived.
        AppHost.settle(30000) { drawnRoute()?.size ?: 0 > 1 && expectedTime(main).contains("min") }
        val route = drawnRoute()!!
        // The route starts at the courier, within 1e-4 degrees, and ends at the delivery address.
        assertEquals(courier.lat, route.first().latitude, 1e-4)
        assertEquals(courier.lng, route.first().longitude, 1e-4)
        assertEquals(LatLng(47.3633, 8.5310), route.last())
        // The minutes to the door are the stand-in route's length at 18 km/h.
        val here = courier.lat to courier.lng
        // The route length divided by SPEED gives seconds, which are rounded and then cut to whole
        // minutes by /60; at 18 km/h, which is 5 m/s, 1500 m takes 300 s and shows as 5 min.
        val minutes = (MapsBackend.length(MapsBackend.route(here, 47.3633 to 8.5310)) / MapsBackend.SPEED).roundToLong() / 60
        assertEquals("Luca will be at your door in $minutes min", expectedTime(main))

        val tracking = main.supportFragmentManager.findFragmentById(R.id.main_content) as DeliveryTrackingFragment
        // Selecting the support item opens a dialog whose call entry leads to the dial.
        tracking.onOptionsItemSelected(RoboMenuItem(R.id.tracking_customer_support))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.item_tracking_support_dialog_call).performClick()
        var dial: Intent? = null
        // The dialer starts with the next tracking result, polled every 20 s.
        AppHost.settle(30000) {
            // Drains the started activities until an ACTION_DIAL is found, skipping any others in
            // the queue.
            generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_DIAL }?.also { dial = it } != null
        }
        assertEquals(Intent.ACTION_DIAL, dial!!.action)
        // The number comes from the dispatched courier's data.
        assertEquals("tel:+41 79 555 12 34", dial!!.data.toString())
    }

    @Test
    fun anOrderWhoseCourierHasNotLeftShowsOnlyItsAddressOnTheMap() {
        val store = backend.store
        // A departure 30 minutes ahead means the courier has not left.
        store.tracking.dispatch(store.order("R100000003")!!, store.tracking.couriers.first(), store.now().plusMinutes(30), emptyList())
        AppHost.signIn(backend, "anna@shop.example")
        val main = openTracking()
        val map = { ShadowMapView.maps.lastOrNull() }
        AppHost.settle { map()?.markers?.isNotEmpty() == true }

        // Only the delivery address is marked, no route is drawn, and no time is shown.
        assertEquals(listOf(LatLng(47.3633, 8.5310)), map()!!.markers.map { it.position })
        assertTrue(map()!!.polylines.isEmpty())
        assertEquals("", expectedTime(main))
    }

    @Test
    fun theHomeScreenShowsAnOrderOnItsWayAndItsMapOpensTheTracking() {
        val store = backend.store
        // The courier left three minutes ago and has no stops.
        store.tracking.dispatch(store.order("R100000003")!!, store.tracking.couriers.first(), store.now().minusMinutes(3), emptyList())
        AppHost.signIn(backend, "anna@shop.example")
        val main = AppHost.launch().get()
        val embedded = { main.supportFragmentManager.findFragmentById(R.id.discovery_tracking_fragment) }
        // The home screen embeds a tracking fragment and shows its map frame.
        AppHost.settle { embedded() is DeliveryTrackingFragment && main.findViewById<View>(R.id.map_frame).visibility == View.VISIBLE }
        assertTrue(embedded() is DeliveryTrackingFragment)

        main.findViewById<View>(R.id.map_frame).performClick()
        AppHost.settle { main.supportFragmentManager.findFragmentById(R.id.main_content) is DeliveryTrackingFragment }
        val opened = main.supportFragmentManager.findFragmentById(R.id.main_content) as DeliveryTrackingFragment
        // The full-screen tracking belongs to the same order.
        assertEquals("R100000003", opened.trackState!!.orderDetails.number)
    }

    /**
     * The last polyline of the last map created is the route on screen.
     */
    private fun drawnRoute(): List<LatLng>? = ShadowMapView.maps.lastOrNull()?.polylines?.lastOrNull()?.points

    /**
     * Returns an empty string when the view is missing, which the not-yet-left test compares
     * against.
     */
    private fun expectedTime(main: MainActivity) = main.findViewById<TextView?>(R.id.expected_delivery_time_main)?.text?.toString() ?: ""

    private fun openTracking(): MainActivity {
        val main = AppHost.openProfile()
        (main.supportFragmentManager.findFragmentById(R.id.main_content) as ProfileFragment).binding.orders.profileBigButton.performClick()
        val list = { main.findViewById<RecyclerView>(R.id.orders_list) }
        AppHost.settle { main.supportFragmentManager.findFragmentById(R.id.main_content) is OrdersFragment && list().childCount > 0 }
        // The order on its way is the one ready for delivery, first under its title.
        list().getChildAt(1).performClick()
        // Waits for the details of R100000003 before tapping their tracking button.
        AppHost.settle { main.findViewById<TextView>(R.id.item_order_number)?.text?.toString() == "R100000003" }
        main.findViewById<View>(R.id.item_order_details_tracking_button).performClick()
        AppHost.settle { main.supportFragmentManager.findFragmentById(R.id.main_content) is DeliveryTrackingFragment }
        return main
    }
}
