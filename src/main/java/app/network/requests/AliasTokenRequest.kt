/*
 * Requests an alias token for a payment: it builds an authorization XML body, posts it to the
 * XML_authorize.jsp endpoint and turns the reply into a TokenResult. The whole exchange runs
 * synchronously inside call(), so the caller chooses the thread by how it runs this Callable.
 * Error fields reported by the backend surface as a BackendException. Any other failure while
 * reading the reply becomes a RepositoryException.
 */
package app.network.requests

import app.networking.PaymentRepository
import payment.support.buildXML
import util.XmlParser
import java.util.concurrent.Callable
import app.payment.Payment
import app.payment.PaymentSettings
import app.payment2.TokenResult
import ch.datatrans.payment.exception.BackendException
import ch.datatrans.payment.paymentmethods.PaymentMethodType

internal class AliasTokenRequest(
    private val client: PaymentRepository,
    private val payment: Payment,
    private val paymentMethod: PaymentMethodType,
    private val options: PaymentSettings,
) : Callable<TokenResult> {

    override fun call(): TokenResult {
        val url = client.config.url("XML_authorize.jsp")
        val metaInformation = client.metaInformation

        val requestXml = buildXML(AuthorizationServiceXmlWriter(payment, paymentMethod, metaInformation, options, null))
        // The post sits outside the try below, so anything it throws reaches the caller unwrapped.
        val responseXml = client.postXml(url, requestXml, "text/xml")

        return try {
            val errorCode = XmlParser.extract(responseXml, "errorCode", true)
            val errorMessage = XmlParser.extract(responseXml, "errorMessage", true)
            val errorDetail = XmlParser.extract(responseXml, "errorDetail", true)
            val acqErrorCode = XmlParser.extract(responseXml, "acqErrorCode", true)
            val uppTransactionId = XmlParser.extract(responseXml, "uppTransactionId", true)

            if (errorCode != null || errorMessage != null || errorDetail != null) {
                // A missing code becomes -1, so a reply carrying only errorMessage yields code -1.
                // A non-numeric code such as "abc" throws here and ends up wrapped as a
                // RepositoryException by the generic catch.
                val code = errorCode?.toInt() ?: -1
                val errorMap = buildMap {
                    if (acqErrorCode != null)
                        put("acqErrorCode", acqErrorCode)
                }

                throw BackendException(errorMessage, errorDetail, code, uppTransactionId, errorMap)
            }

            val transactionId = XmlParser.extract(responseXml, "uppTransactionId", false)
            // If the reply has no transaction id or no token, checkNotNull throws an
            // IllegalStateException, which the generic catch turns into a RepositoryException.
            checkNotNull(transactionId)

            val token = XmlParser.extract(responseXml, "token", false)
            checkNotNull(token)

            // Only Klarna replies are searched for payment method categories; every other type
            // gets null.
            val categories = if (paymentMethod == PaymentMethodType.KLARNA) {
                XmlParser.extract(responseXml, "paymentMethodCategories", true)
            } else null

            TokenResult(transactionId, token, categories)

        } catch (e: BackendException) {
            throw e

        } catch (e: RepositoryException) {
            throw e

        } catch (e: Exception) {
            throw RepositoryException("The status response cannot be parsed.", e)
        }
    }
}
