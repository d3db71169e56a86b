/*
 * Checks that TrackingViewModel turns the distance lookup's duration in seconds into whole
 * minutes. OrdersApi is replaced by a java.lang.reflect.Proxy that answers its two async calls
 * with already-completed deferreds and throws for every other method. A collector on
 * Dispatchers.IO subscribes to durationMinutes before observeRoute starts. The main looper is then
 * idled in a loop until a value arrives or ten seconds pass, and exactly [2] must have been
 * collected.
 */
package ch.evtario.mobile.android.ui

import android.os.Looper
import ch.evtario.mobile.android.api.TrackingResult
import ch.evtario.mobile.android.logic.api.OrdersApi
import ch.evtario.mobile.android.logic.event_logging.AhoyManager
import ch.evtario.mobile.android.model.DistanceResponse
import ch.evtario.mobile.android.ui.tracking.TrackingViewModel
import com.google.gson.Gson
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ViewModelRulesTest {

    @Test
    fun trackingTurnsTheDistanceDurationInSecondsIntoWholeMinutes() {
        val gson = Gson()
        // The destination's coordinates are numbers while the location's are strings, and both
        // forms must parse.
        val tracking = gson.fromJson("""{"destination":{"latitude":47.37,"longitude":8.54},"location":{"lat":"47.38","lng":"8.53"}}""", TrackingResult::class.java)
        // 150 seconds is two and a half minutes, shown as 2.
        val distance = gson.fromJson("""{"rows":[{"elements":[{"duration":{"value":"150"}}]}]}""", DistanceResponse::class.java)
        // Any method other than the two named ones throws UnsupportedOperationException, so an
        // unexpected API call fails the test.
        val ordersApi = Proxy.newProxyInstance(OrdersApi::class.java.classLoader, arrayOf(OrdersApi::class.java)) { _, method, _ ->
            when (method.name) {
                "getTrackingInfoAsync" -> CompletableDeferred(tracking)
                "getDistanceAsync" -> CompletableDeferred(distance)
                else -> throw UnsupportedOperationException(method.name)
            }
        } as OrdersApi
        val app = RuntimeEnvironment.getApplication()
        val viewModel = TrackingViewModel(app, ordersApi, AhoyManager(app))

        // Synchronized, because the collector adds from an IO thread while the test thread reads.
        val minutes = Collections.synchronizedList(ArrayList<Int>())
        val collector = CoroutineScope(Dispatchers.IO).launch { viewModel.durationMinutes.collect { minutes.add(it) } }
        // Waits until the collector is subscribed, since a value emitted before that could be
        // missed.
        while (viewModel.durationMinutes.subscriptionCount.value == 0) Thread.sleep(5)

        var polls = 0
        // The callback answers true only on its first call and false afterwards: polls goes from 0
        // to 1, so 0 == 0 holds only once.
        viewModel.observeRoute(1L, "token") { polls++ == 0 }
        val deadline = System.currentTimeMillis() + 10_000
        while (minutes.isEmpty() && System.currentTimeMillis() < deadline) {
            // Robolectric's main looper does not run posted work by itself, so it is idled on each
            // pass.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // The collector is cancelled and the view model cleared before asserting, so no later
        // emission can join the list.
        collector.cancel()
        viewModel.onCleared()

        // 150 s ÷ 60 = 2.5, shown as 2. A second emission of the same value would also fail this
        // comparison.
        assertEquals(listOf(2), minutes.toList())
    }
}
