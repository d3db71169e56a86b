/*
 * Sends the JSON body, encoded as UTF-8 bytes, to the tokenizations endpoint through
 * HttpUtils.request and returns the response parsed by PaymentRepository.readResponse.
 */
package app.network.requests

import app.ui.HttpUtils
import app.networking.PaymentRepository
import java.net.URL

internal class TokenizationRequest(
    val service: PaymentRepository,
    val jsonBody: String
) : () -> Any? {
    override fun invoke(): Any {
        val endpoint = "${service.config.baseUrl()}v1/tokenizations/"
        val uri = URL(endpoint)
        val body = jsonBody.toByteArray()
        val inputStream = HttpUtils.request(uri, null, "application/json", body, true)
        return PaymentRepository.readResponse(inputStream)
    }

}
