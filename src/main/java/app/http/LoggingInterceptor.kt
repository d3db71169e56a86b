/*
 * Times each request through the chain and rebuilds the response body so that it can still be read
 * after being buffered here. The response body is read fully into a byte array, which consumes it,
 * and a new body with the same bytes and content type is attached before the response is returned.
 * When the request URL or the response headers mention checkouts/, it also parses the locally
 * stored cart from the shared preferences, falling back to the JSON of an empty cart.
 */
package app.http

import android.content.Context
import ch.evtario.mobile.android.api.LocalCart
import ch.evtario.mobile.android.logic.event_logging.AhoyManager
import com.fredporciuncula.flow.preferences.FlowSharedPreferences
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation
import java.io.IOException
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import ahoy.AppUtils
import ahoy.JsonUtils

@Instrumented
class LoggingInterceptor(
    context: Context,
    flowSharedPreferences: FlowSharedPreferences,
) : Interceptor {

  val preferences = flowSharedPreferences

  init {
    AhoyManager(context)
  }

  /**
   * Serialized once per interceptor and used as the preference default, so a missing cart still
   * parses as an empty one.
   */
  val emptyCartJson =
      AppUtils.toJson(
          LocalCart(
              mapOf(),
              false,
              BigDecimal.ZERO,
              0.0,
              BigDecimal.ZERO,
              listOf(),
              0L,
              listOf()))

  @Throws(IOException::class)
  override fun intercept(chain: Interceptor.Chain): Response {
    // nanoTime is monotonic, so the elapsed time below is unaffected by wall-clock changes.
    val now = System.nanoTime()
    val nowAsISO = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)
    nowAsISO.format(Date(System.currentTimeMillis()))
    val request = chain.request()

    String.format("Sending request %s on %s%n%s", request.url, chain.connection(), request.headers)

    // Copies a POST body into a buffer and reads it back; the content is not used
    if (request.method.compareTo("post", ignoreCase = true) == 0) {
      try {
        val newRequest = OkHttp3Instrumentation.build(request.newBuilder())
        val buffer = Buffer()
        val copy = newRequest.body
        copy?.writeTo(buffer)
        buffer.readUtf8()
      } catch (e: IOException) {
      }
    }

    // Process the request
    val response = chain.proceed(request)

    // Dividing nanoseconds by 1e6 gives fractional milliseconds; e.g. 2,500,000 ns becomes 2.5 and
    // formats as 2.5ms.
    val tookMs = (System.nanoTime() - now) / 1e6 // Milli
    val responseString =
        String.format(
            "Received response for %s in %.1fms%n%s",
            response.request.url,
            tookMs,
            response.headers)
    String.format("%.1fms", tookMs)

    val responseBody = response.body

    val responseBodyBytes =
        if (responseBody != null) {
          // bytes() reads the whole body into memory and closes it, so the body cannot be read a
          // second time.
          responseBody.bytes()
        } else {
          ByteArray(0)
        }
    // responseString embeds both the request URL and the response headers, so a match in either
    // one triggers the cart lookup.
    if (responseString.contains("checkouts/")) {
      try {
        val body: String = preferences.getString("flow_local_cart", emptyCartJson).get()
        JsonUtils.parseLocalCart(body)?.id?.toLong()
      } catch (ex: Exception) {
      }
    }

    // The body was consumed above, so the response gets a new one with the same content
    val newResponse = response.newBuilder()
    // The new body keeps the original media type, so code reading the response sees the same
    // content type as before.
    val newBody: ResponseBody = responseBodyBytes.toResponseBody(responseBody!!.contentType())
    val builtResponse = newResponse.body(newBody).build()

    return builtResponse
  }
}
