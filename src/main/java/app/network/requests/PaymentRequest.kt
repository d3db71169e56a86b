/*
 * Authorizes a payment by building the authorization XML through AuthorizationServiceXmlWriter
 * with the repository's meta information, posting it and reading the reply. If errorCode,
 * errorMessage or errorDetail is present it throws BackendException, carrying acqErrorCode when
 * given; otherwise it returns DalreVik with the transaction id and redirect URL. Only failures
 * inside the try are wrapped as RepositoryException.
 */
package app.network.requests

import app.payment.Payment
import app.payment.PaymentSettings
import app.payment2.DalreVik
import ch.datatrans.payment.exception.BackendException
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import payment.support.buildXML
import java.util.LinkedHashMap
import util.XmlParser
import app.networking.PaymentRepository
import app.network.requests.RepositoryException

/**
 * Posts the authorization XML to XML_authorize.jsp and returns the transaction id with the
 * redirect URL, or throws BackendException or RepositoryException.
 */
internal class PaymentRequest(
    val service: PaymentRepository,
    val payment: Payment,
    val paymentMethod: PaymentMethodType,
    val options: PaymentSettings,
    val extra: Any?
) : () -> Any {
    override fun invoke(): DalreVik {
        val baseURL = service.config.url("XML_authorize.jsp")
        val meta = service.metaInformation
        val requestBody = buildXML(AuthorizationServiceXmlWriter(payment, paymentMethod, meta, options, extra))
        // Posting happens outside the try, so any exception from postXml propagates as thrown
        // rather than being wrapped.
        val responseBody = service.postXml(baseURL, requestBody,contentType = "text/xml")
        return try {
            val errorCode = XmlParser.extract(responseBody, "errorCode", true)
            val acqErrorCode = XmlParser.extract(responseBody, "acqErrorCode", true)
            val errorMessage = XmlParser.extract(responseBody, "errorMessage", true)
            val errorDetail = XmlParser.extract(responseBody, "errorDetail", true)
            val uppTransactionId = XmlParser.extract(responseBody, "uppTransactionId", true)
            if (errorCode != null || errorMessage != null || errorDetail != null) {
                val additionalInfo = LinkedHashMap<String, String>()
                // acqErrorCode is read for every response but reported only alongside an error, as
                // the sole entry of additionalInfo.
                if (acqErrorCode != null) {
                    additionalInfo["acqErrorCode"] = acqErrorCode
                }
                // A missing errorCode becomes -1; a non-numeric one is turned into RepositoryException by
                // the last catch.
                throw BackendException(
                    errorMessage,
                    errorDetail,
                    errorCode?.toInt() ?: -1,
                    uppTransactionId,
                    additionalInfo
                )
            } else {
                // On success a missing uppTransactionId or redirectUrl fails the !! and ends up as
                // RepositoryException.
                val uppTransactionIdResponse = XmlParser.extract(responseBody, "uppTransactionId", false)!!
                val redirectUrl = XmlParser.extract(responseBody, "redirectUrl", false)!!
                // The id here comes from the second extract call, made with required = false, not
                // from the uppTransactionId read above.
                DalreVik(uppTransactionIdResponse, redirectUrl)
            }
        } catch (e: BackendException) {
            throw e
        } catch (e: RepositoryException) {
            throw e
        } catch (e: Exception) {
            throw RepositoryException("The status response cannot be parsed.", e)
        }
    }
}
