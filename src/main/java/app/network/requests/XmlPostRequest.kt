/*
 * Posts prepared XML to the given URL and turns the reply into an ApiRequest with the alias, the
 * transaction id and a merged parameter map. Error fields raise BackendException, and other
 * failures inside the try become WalletResponseException; the post itself runs outside the try, so
 * its failures are not wrapped.
 */
package app.network.requests

import app.networking.PaymentRepository
import ch.datatrans.payment.exception.BackendException
import util.XmlParser
import app.payment2.ApiRequest
import java.net.URL

internal class XmlPostRequest(
    val client: PaymentRepository,
    val url: URL,
    val requestXml: String
) : () -> ApiRequest {

    override fun invoke(): ApiRequest {
        val response = client.postXml(url, requestXml, "text/xml") // this is the response
        try {
            val errorCode = XmlParser.extract(response, "errorCode", true)
            val acqErrorCode = XmlParser.extract(response, "acqErrorCode", true)
            val errorMessage = XmlParser.extract(response, "errorMessage", true)
            val errorDetail = XmlParser.extract(response, "errorDetail", true)
            val transactionId = XmlParser.extract(response, "uppTransactionId", true)
            if (errorCode != null || errorMessage != null || errorDetail != null) {
                // An errorMessage or errorDetail with no errorCode gives code -1, while a
                // non-numeric errorCode throws NumberFormatException, which is wrapped.
                val code = if (errorCode != null) {
                    errorCode.toInt()
                } else -1
                val map = mutableMapOf<String, String>()
                if (acqErrorCode != null) {
                    map["acqErrorCode"] = acqErrorCode
                }
                throw BackendException(errorMessage, errorDetail, code, transactionId, map)
            }
            // responseCode must be present and parse as an integer, or parsing fails here; the
            // parsed value is not kept.
            XmlParser.extract(response, "responseCode", false)!!.toInt()
            val aliasCC = XmlParser.extract(response, "aliasCC", true)
            val maCc = XmlParser.extract(response, "maskedCC", true)
            val uppId = XmlParser.extract(response, "uppTransactionId", true)

            val request = XmlParser.getMap("request", response)
            // Response entries go in first and request entries are added over them, so a key found
            // in both keeps the request value: response a=1 and request a=2 give a=2.
            // LinkedHashMap keeps the insertion order.
            val map: MutableMap<String, String?> = java.util.LinkedHashMap<String, String?>(
                XmlParser.getMap("response", response)
            )
            map.putAll(request)
            // The cast only changes the static type; no entries are checked or converted.
            @Suppress("UNCHECKED_CAST")
            return ApiRequest(aliasCC, uppId, map as LinkedHashMap<String, String>)
        } catch (e: BackendException) {
            throw e
        } catch (e: WalletResponseException) {
            throw e
        } catch (e: java.lang.Exception) {
            throw WalletResponseException("The authorization response cannot be parsed.", e)
        }

    }
}
