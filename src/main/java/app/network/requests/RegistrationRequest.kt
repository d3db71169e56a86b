/*
 * Starts an alias registration by posting a StartRegistrationXml body to the startRegistration
 * endpoint, then returns the transaction id and token from the reply as a TokenResult. The call
 * runs synchronously. Backend error fields raise a BackendException, and any other reply that
 * cannot be read becomes a RepositoryException.
 */
package app.network.requests

import app.networking.PaymentRepository
import payment.support.buildXML
import util.XmlParser
import java.util.concurrent.Callable
import app.payment.AliasRequest
import app.payment2.TokenResult
import ch.datatrans.payment.exception.BackendException
import java.net.URL

internal class RegistrationRequest(
    private val client: PaymentRepository,
    private val aliasRequest: AliasRequest,
    private val merchantProperties: Map<String, String>,
) : Callable<TokenResult> {

    override fun call(): TokenResult {
        // The endpoint path is joined to baseUrl() with no separator, so the base must carry its
        // own trailing slash.
        val url = URL("${client.config.baseUrl()}upp/services/v1/melrivelRegistration/startRegistration")
        val metaInformation = client.metaInformation
        val requestXml = buildXML(StartRegistrationXml(aliasRequest, metaInformation, merchantProperties))

        val responseXml = client.postXml(url, requestXml, "application/xml")

        return try {
            val errorCode = XmlParser.extract(responseXml, "errorCode", true)
            val acqErrorCode = XmlParser.extract(responseXml, "acqErrorCode", true)
            val errorMessage = XmlParser.extract(responseXml, "errorMessage", true)
            val errorDetail = XmlParser.extract(responseXml, "errorDetail", true)
            // The error report reads uppTransactionId, while the success path below reads
            // transactionId instead.
            val transactionId = XmlParser.extract(responseXml, "uppTransactionId", true)

            if (errorCode != null || errorMessage != null || errorDetail != null) {
                // An absent code maps to -1, while a non-numeric one throws and is wrapped as a
                // RepositoryException.
                val code = errorCode?.toInt() ?: -1
                val errorMap = buildMap {
                    if (acqErrorCode != null)
                        put("acqErrorCode", acqErrorCode)
                }

                throw BackendException(errorMessage, errorDetail, code, transactionId, errorMap)
            }

            val uppTransactionId = XmlParser.extract(responseXml, "transactionId", false)
            val token = XmlParser.extract(responseXml, "token", false)

            // A reply lacking either value fails checkNotNull, and the generic catch wraps the
            // resulting IllegalStateException into a RepositoryException.
            checkNotNull(uppTransactionId)
            checkNotNull(token)

            // This flow always leaves the categories null.
            TokenResult(uppTransactionId, token, null)

        } catch (e: BackendException) {
            throw e

        } catch (e: RepositoryException) {
            throw e

        } catch (e: Exception) {
            throw RepositoryException("The status response cannot be parsed.", e)
        }
    }
}
