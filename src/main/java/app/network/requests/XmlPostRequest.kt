package app.network.requests

import ch.datatrans.payment.exception.BackendException
import app.network.XmlParser
import app.payment2.ApiRequest
import java.net.URL

/**
 * Posts the XML as text/xml and returns an ApiRequest, or throws.
 */
internal class XmlPostRequest(
    val client: PaymentRepository,
    val url: URL,
    val requestXml: String
) : () -> ApiRequest {

    override fun invoke(): ApiRequest {
        // This is outside the try, so failures from postXml are not rewrapped.
        val response = client.postXml(url, requestXml, "text/xml") // this is the response
        try {
            val errorCode = XmlParser.getValue(response, "errorCode", true)
            val acqErrorCode = XmlParser.getValue(response, "acqErrorCode", true)
            val errorMessage = XmlParser.getValue(response, "errorMessage", true)
            val errorDetail = XmlParser.getValue(response, "errorDetail", true)
            val transactionId = XmlParser.getValue(response, "uppTransactionId", true)
            // Any of errorCode, errorMessage or errorDetail marks a failure; acqErrorCode alone
            // does not. Without errorCode the code is -1.
            if (errorCode != null || errorMessage != null || errorDetail != null) {
                val code = if (errorCode != null) {
                    // A non-numeric errorCode throws NumberFormatException, which the last catch
                    // rewraps as WalletResponseException.
                    errorCode.toInt()
                } else -1
                val map = mutableMapOf<String, String>()
                if (acqErrorCode != null) {
                    map["acqErrorCode"] = acqErrorCode
                }
                throw BackendException(errorMessage, errorDetail, code, transactionId, map)
            }
            // The result is discarded. The line only checks that responseCode is present and
            // numeric, and otherwise fails as a parse error.
            XmlParser.getValue(response, "responseCode", false)!!.toInt()
            val aliasCC = XmlParser.getValue(response, "aliasCC", true)
            val maCc = XmlParser.getValue(response, "maskedCC", true)
            val uppId = XmlParser.getValue(response, "uppTransactionId", true)

            val request = XmlParser.getMap("request", response)
            val map: MutableMap<String, String?> = java.util.LinkedHashMap<String, String?>(
                XmlParser.getMap("response", response)
            )
            // Request values overwrite response values that share a key. Response keys keep their
            // earlier position.
            map.putAll(request)
            @Suppress("UNCHECKED_CAST")
            return ApiRequest(aliasCC, uppId, map as Map<String, String?>?)
        } catch (e: BackendException) {
            throw e
        } catch (e: WalletResponseException) {
            throw e
        } catch (e: java.lang.Exception) {
            throw WalletResponseException("The authorization response cannot be parsed.", e)
        }

    }
}
