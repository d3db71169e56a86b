/*
 * Checks which headers AuthInterceptor adds from the stored session. A RecordingChain hands the
 * request in and keeps the one the interceptor passes on. Each test writes the preferences the
 * interceptor reads before calling send.
 */
package app.http

import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.fredporciuncula.flow.preferences.FlowSharedPreferences
import okhttp3.Call
import okhttp3.Connection
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AuthInterceptorTest {
    /**
     * The interceptor is built over this FlowSharedPreferences, which wraps a SharedPreferences
     * file named test. Values the tests set here are what it reads.
     */
    private val preferences = FlowSharedPreferences(
        RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE)
    )

    /** A chain that answers every request with an empty 200 and keeps the request it got. */
    private class RecordingChain(private val request: Request) : Interceptor.Chain {
        var proceeded: Request? = null
        override fun request() = request
        override fun proceed(request: Request): Response {
            proceeded = request
            return Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK").build()
        }
        override fun connection(): Connection? = null
        // call throws, so an interceptor that reached for the call would fail the test. The
        // timeouts are 0, and the with-methods return the same chain.
        override fun call(): Call = throw UnsupportedOperationException()
        override fun connectTimeoutMillis() = 0
        override fun withConnectTimeout(timeout: Int, unit: TimeUnit) = this
        override fun readTimeoutMillis() = 0
        override fun withReadTimeout(timeout: Int, unit: TimeUnit) = this
        override fun writeTimeoutMillis() = 0
        override fun withWriteTimeout(timeout: Int, unit: TimeUnit) = this
    }

    private fun send(): Request {
        val chain = RecordingChain(Request.Builder().url("https://www.shop.example/api/users/current.json").build())
        AuthInterceptor(preferences).intercept(chain)
        // The !! fails the test when the interceptor answered without calling proceed.
        return chain.proceeded!!
    }

    @Test
    fun theSessionTokenAndVisitAreSent() {
        // The session is stored as one JSON value. Its token is expected in Authorization and its
        // visit_id in Ahoy-Visit.
        preferences.getString("user_session_flow", "").set("""{"user":"a@b.ch","token":"tok-1","visit_id":"v-9"}""")

        val request = send()

        assertEquals("tok-1", request.header("Authorization"))
        assertEquals("v-9", request.header("Ahoy-Visit"))
        assertEquals("android", request.header("X-EVTARIO-MOBILE-APP"))
    }

    @Test
    fun withoutASessionTheStoredTokenIsSentAndNoVisit() {
        // With no user_session_flow value, the token comes from this key instead and no visit
        // header is set.
        preferences.getString("airbrake current user_token", "").set("stored")

        val request = send()

        assertEquals("stored", request.header("Authorization"))
        assertEquals(null, request.header("Ahoy-Visit"))
    }
}
