/*
 * Runs the whole app through AppHost against a started ShopBackend to check how tracked events
 * reach the shop. Events are buffered in the default shared preferences under two keys, and after
 * the app is sent to the background they must arrive at the shop under the visit the shop
 * recorded. viewProductAndLeave fixes the order: launch, wait for the visit, run an optional hook,
 * open product 101, wait until the view is buffered, then pause and stop. Every test starts its
 * backend and stops it in finally. The second test buffers a search whose text contains "||", and
 * the third clears the shop's visits so the upload is refused and must be reported to an
 * ErrbitNotifier stub.
 */
package ch.evtario.mobile.android.logic.event_logging

import android.preference.PreferenceManager
import ch.evtario.mobile.android.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import stubs.errbit.ErrbitNotifier
import stubs.shop.ShopBackend

@RunWith(RobolectricTestRunner::class)
class EventLoggingTest {
    /**
     * Joins both buffers, so the substring check finds an event whichever buffer currently holds
     * it.
     */
    private fun buffered(): String = PreferenceManager.getDefaultSharedPreferences(AppHost.app).let {
        it.getString("ahoy event buffer 1", "") + it.getString("ahoy event buffer 2", "")
    }

    /**
     * Launches the app, runs [beforeTheView] once the shop has its visit, opens product 101's
     * details and, once that view is buffered, sends the app to the background.
     */
    private fun viewProductAndLeave(backend: ShopBackend, beforeTheView: () -> Unit = {}) {
        val controller = AppHost.launch()
        // Waits for the shop to record a visit first, because the events are expected to be sent
        // under that visit.
        AppHost.settle { backend.store.visits.isNotEmpty() }
        beforeTheView()
        controller.get().handleActionWithState("open_product_details" to 101L)
        // Leaving before the view is buffered would leave nothing to send.
        AppHost.settle { "viewed-product" in buffered() }

        // Pause, then stop, in lifecycle order. The tests expect sending to happen once the app is
        // in the background.
        controller.pause().stop()
    }

    @Test
    fun theProductDetailsViewReachesTheShopUnderTheVisitWhenTheAppIsLeft() {
        val backend = AppHost.startBackend()
        try {
            viewProductAndLeave(backend)
            // single() fails if the app created more than one visit.
            val visit = backend.store.visits.single()
            // The events arrive after the app is stopped, so their list is polled.
            AppHost.settle { visit.events.isNotEmpty() }

            val event = visit.events.single().asJsonObject
            assertEquals("viewed-product", event["eventName"].asString)
            assertEquals(101L, event["properties"].asJsonObject["product_id"].asLong)
        } finally {
            backend.stop()
        }
    }

    @Test
    fun aSearchForTextWithTheBufferSeparatorLosesNoOtherEvent() {
        val backend = AppHost.startBackend()
        try {
            viewProductAndLeave(backend) {
                // Buffered together with the view, before it. The assertion below expects exactly
                // one event at the shop, the product view, so the search must not be sent and the
                // view must not be lost.
                GlobalContext.get().get<AhoyManager>().trackEvent("user-search", query = "salt || pepper")
            }
            val visit = backend.store.visits.single()
            AppHost.settle { visit.events.isNotEmpty() }

            assertEquals("viewed-product", visit.events.single().asJsonObject["eventName"].asString)
        } finally {
            backend.stop()
        }
    }

    @Test
    fun eventsTheShopRefusesAreReportedToTheErrorNotifier() {
        val backend = AppHost.startBackend()
        val notifier = ErrbitNotifier()
        try {
            notifier.start()
            viewProductAndLeave(backend) {
                // The shop no longer knows the app's visit.
                synchronized(backend.store) { backend.store.visits.clear() }
            }
            // The wait checks only the error class. The assertion below also requires the status
            // code 422 in the message.
            AppHost.settle { notifier.notices.any { it.errorClass == "retrofit2.HttpException" } }

            assertTrue(notifier.notices.any { it.errorClass == "retrofit2.HttpException" && "422" in it.message })
        } finally {
            // The notifier is stopped before the backend, whether or not the assertions passed.
            notifier.stop()
            backend.stop()
        }
    }
}
