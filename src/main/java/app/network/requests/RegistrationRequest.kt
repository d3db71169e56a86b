package app.network.requests

import app.common.XmlParser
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
        val url = URL("${client.environmentConfig.baseUrl}upp/services/v1/melrivelRegistration/startRegistration")
        val metaInformation = client.metaInformation
        val request = StartRegistrationRequest(aliasRequest, metaInformation, merchantProperties)
        val requestXml = request.serialize()

        val responseXml = client.postXml(url, requestXml, "application/xml")

        return try {
            val errorCode = XmlParser.getValue(responseXml, "errorCode", true)
            val acqErrorCode = XmlParser.getValue(responseXml, "acqErrorCode", true)
            val errorMessage = XmlParser.getValue(responseXml, "errorMessage", true)
            val errorDetail = XmlParser.getValue(responseXml, "errorDetail", true)
            val transactionId = XmlParser.getValue(responseXml, "uppTransactionId", true)

            if (errorCode != null || errorMessage != null || errorDetail != null) {
                // An absent error code becomes -1.
                val code = errorCode?.toInt() ?: -1
                val errorMap = buildMap {
                    if (acqErrorCode != null)
                        put("acqErrorCode", acqErrorCode)
                }

                throw BackendException(errorMessage, errorDetail, code, transactionId, errorMap)
            }

            // On success the id is read from "transactionId", while the error path reads
            // "uppTransactionId".
            val uppTransactionId = XmlParser.getValue(responseXml, "transactionId", false)
            val token = XmlParser.getValue(responseXml, "token", false)

            // Both values are read before either is checked. A missing one throws
            // IllegalStateException, which the last catch wraps as RepositoryException.
            checkNotNull(uppTransactionId)
            checkNotNull(token)

            // Registration results never carry payment method categories.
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
