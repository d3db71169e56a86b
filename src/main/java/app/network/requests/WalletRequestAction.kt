/*
 * Builds a wallet transaction request from the payment, the payment method and the wallet token,
 * posts it synchronously through the repository and turns the XML reply into card details. A reply
 * with any error code, error message or error detail becomes a BackendException. Any other
 * exception raised while reading the reply is wrapped in WalletResponseException.
 */
package app.network.requests

import ch.datatrans.payment.exception.BackendException
import ch.datatrans.payment.paymentmethods.CardExpiryDate
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import app.payment.Payment
import app.payment2.CardDetails
import app.networking.PaymentRepository
import payment.support.buildXML
import util.XmlParser

internal class WalletRequestAction(
    private val service: PaymentRepository,
    private val walletToken: String,
    private val payment: Payment,
    private val paymentMethod: PaymentMethodType,
) : () -> CardDetails {
    override fun invoke(): CardDetails {
        val url = service.config.url("XML_WalletTransactionService.jsp")
        val metaInformation = service.metaInformation

        // BodyElement writes the request content inside a version 3 walletTransactionService root
        // element.
        val requestBody =
            buildXML {
                it.element(
                    "walletTransactionService",
                    mapOf("version" to 3),
                    builder = BodyElement(payment, paymentMethod, walletToken, metaInformation),
                )
            }

        // Because this call sits outside the try, any exception from postXml reaches the caller
        // without being wrapped.
        val response = service.postXml(url, requestBody, contentType = "text/xml")
        return try {
            val walletErrorCode = XmlParser.extract(response, "errorCode", true)
            val acqErrorCode = XmlParser.extract(response, "acqErrorCode", true)
            val walletErrorMessage = XmlParser.extract(response, "errorMessage", true)
            val walletErrorDetail = XmlParser.extract(response, "errorDetail", true)
            // The transaction ID is read optionally here so that it can be attached to the error
            // even when it is absent.
            val errorTransactionId = XmlParser.extract(response, "uppTransactionId", true)

            if (walletErrorCode == null &&
                walletErrorMessage == null &&
                walletErrorDetail == null
            ) {
                // On success the ID must be present; a null here throws, and the generic catch
                // wraps it.
                val uppTransactionId = XmlParser.extract(response, "uppTransactionId", false)!!
                val isTokenized = XmlParser.extract(response, "isTokenized", true).toBoolean()
                // The expiry date is set only when both month and year are present. A non-numeric
                // value throws and is wrapped as a parse failure.
                val expm = XmlParser.extract(response, "expm", true)?.toInt()
                val expy = XmlParser.extract(response, "expy", true)?.toInt()
                val cardExpiryDate =
                    if (expm != null && expy != null) {
                        CardExpiryDate(expm, expy)
                    } else {
                        null
                    }
                return CardDetails(uppTransactionId, isTokenized, cardExpiryDate)
            } else {
                throw BackendException(
                    walletErrorMessage,
                    walletErrorDetail,
                    walletErrorCode?.toInt() ?: -1,
                    errorTransactionId,
                    buildMap { acqErrorCode?.let { put("acqErrorCode", it) } },
                )
            }
        } catch (e: BackendException) {
            throw e
        } catch (e: WalletResponseException) {
            throw e
        } catch (e: Exception) {
            throw WalletResponseException("The wallet service response cannot be parsed.", e)
        }
    }
}
