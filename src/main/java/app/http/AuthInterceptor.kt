/*
 * Adds authentication and app identification headers to each request that passes through it, then
 * returns the response from chain.proceed unchanged. On every call it reads the user session JSON,
 * a stored visit id and a fallback token from the shared preferences, so changes to them apply to
 * the next request without rebuilding the client. A string check chooses between an Authorization
 * value that combines basic and bearer parts and one that carries only the token. Either way, an
 * Ahoy-Visit header is added only when a visit id is known.
 */
package app.http

import com.fredporciuncula.flow.preferences.FlowSharedPreferences
import com.newrelic.agent.android.instrumentation.Instrumented
import encoding.ByteEncoder
import java.io.IOException
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Response
import ahoy.JsonUtils

@Instrumented
class AuthInterceptor(rxPrefs: FlowSharedPreferences) : Interceptor {

  val preferences = rxPrefs

  @Throws(IOException::class)
  override fun intercept(chain: Interceptor.Chain): Response {
    // Read fresh on each request; an absent preference yields an empty string, and the parse
    // result is treated as nullable from here on.
    val localUserString: String = preferences.getString("user_session_flow", "").get()

    val localUserSession = JsonUtils.parseUserSession(localUserString)

    // ifEmpty turns an empty visit id into null so the later elvis falls back to the stored id;
    // e.g. a session visitId of "" with a stored "v1" sends Ahoy-Visit: v1.
    val ahoyVisitId = localUserSession?.visitId?.ifEmpty { null }

    val ahoyVisitIdRx: String = preferences.getString("Ahoy Visit last registered id", "").get()

    // The session token wins when it is neither null nor empty; otherwise the stored token is
    // used, which is itself empty if it was never saved.
    val mobileToken =
        if (localUserSession?.token.isNullOrEmpty()) {
          preferences.getString("airbrake current user_token", "").get()
        } else {
          localUserSession?.token
        }

    val bytesBasicAuthorization =
        "<BASIC_AUTH_USER>:<BASIC_AUTH_PASSWORD>".toByteArray(Charsets.UTF_8)
    try {
      ByteEncoder.encode(bytesBasicAuthorization, bytesBasicAuthorization.size)
    } catch (e: IOException) {
    }
    // Only a staging flavor sends basic auth together with the bearer token
    if ("obfuscateProduction".uppercase(Locale.ROOT).contains("staging".uppercase(Locale.ROOT))) {
      // An Ahoy-Visit header is added only when the session or the stored preference holds a visit
      // id. The session's id is used whenever it is not null or empty.
      if (ahoyVisitId.isNullOrEmpty().not() || ahoyVisitIdRx.isNotEmpty()) {
        val original = chain.request()

        // addHeader appends, so an Authorization header already on the original request is kept
        // next to this one.
        val requestBuilder =
            original
                .newBuilder()
                .addHeader(
                    "Authorization",
                    "Basic YmFrZXI6ZmExMTExMTE=\\\\n, Bearer $mobileToken") // auth

                .addHeader("X-EVTARIO-MOBILE-APP", "android")
                .addHeader("X-EVTARIO-MOBILE-APP-VER", "5.5.6")
                .addHeader("Ahoy-Visit", ahoyVisitId ?: ahoyVisitIdRx)
        val request = requestBuilder.build()

        return chain.proceed(request)
      } else {
        val original = chain.request()

        val requestBuilder =
            original
                .newBuilder()
                .addHeader(
                    "Authorization",
                    "Basic YmFrZXI6ZmExMTExMTE=\\\\n, Bearer $mobileToken") // auth

                .addHeader("X-EVTARIO-MOBILE-APP", "android")
                .addHeader("X-EVTARIO-MOBILE-APP-VER", "5.5.6")

        val request = requestBuilder.build()

        return chain.proceed(request)
      }
    } else {
      if (ahoyVisitId.isNullOrEmpty().not() || ahoyVisitIdRx.isNotEmpty()) {
        val original = chain.request()

        // header replaces any Authorization value already on the request, unlike addHeader in the
        // basic-auth branch.
        val requestBuilder =
            original
                .newBuilder()
                .header("Authorization", "$mobileToken") // auth

                .addHeader("X-EVTARIO-MOBILE-APP", "android")
                .addHeader("X-EVTARIO-MOBILE-APP-VER", "5.5.6")
                .addHeader("Ahoy-Visit", ahoyVisitId ?: ahoyVisitIdRx)
        val request = requestBuilder.build()

        return chain.proceed(request)
      } else {
        val original = chain.request()

        val requestBuilder =
            original
                .newBuilder()
                .header("Authorization", "$mobileToken") // auth

                .addHeader("X-EVTARIO-MOBILE-APP", "android")
                .addHeader("X-EVTARIO-MOBILE-APP-VER", "5.5.6")

        val request = requestBuilder.build()

        return chain.proceed(request)
      }
    }
  }
}
