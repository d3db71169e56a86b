/*
 * Sends an authenticated GET to the mobile transactions endpoint over HTTPS, with a bearer token
 * and an idempotency key, and returns the body parsed by PaymentRepository.readResponse.
 */
package app.network.requests

import app.networking.PaymentRepository
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.instrumentation.URLConnectionInstrumentation
import java.io.InputStream
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import app.ui.HttpUtils

@Instrumented
internal class MobileTransactionRequest(
    val service: PaymentRepository,
    val token: String,
    val idempotencyKey: String
) : () -> Any? {
    override fun invoke(): Any {
        val uri = URL("${service.config.baseUrl()}v1/transactions/mobile/")
        val headers = mapOf(
            "Authorization" to "Bearer $token",
            "Idempotency-Key" to idempotencyKey
        )

        HttpUtils.beforeNetworkAccess()
        // The cast requires an https base URL; a plain http one fails here with
        // ClassCastException.
        val connection = URLConnectionInstrumentation.openConnection(uri.openConnection()) as HttpsURLConnection
        HttpUtils.sslSocketFactory?.let {
            connection.sslSocketFactory = it
        }
        HttpUtils.beforeNetworkAccess()
        headers.forEach { (key, value) ->
            connection.setRequestProperty(key, value)
        }
        // Both timeouts are in milliseconds.
        connection.connectTimeout = 30_000
        connection.readTimeout = 30_000

        HttpUtils.beforeNetworkAccess()
        val responseCode = connection.responseCode
        // Only 4xx error bodies are logged. For any status of 400 or above, reading inputStream
        // below throws IOException, so such responses never reach readResponse.
        if (responseCode in 400..499) {
            val errorStream: InputStream = connection.errorStream
            HttpUtils.log(errorStream, responseCode)
        }
        val inputStream: InputStream = connection.inputStream
        return PaymentRepository.readResponse(inputStream)
    }

}
