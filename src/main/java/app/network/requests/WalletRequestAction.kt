package app.network.requests

import ch.datatrans.payment.exception.BackendException
import ch.datatrans.payment.paymentmethods.CardExpiryDate
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import app.payment.Payment
import app.payment2.CardDetails
import xml.extractTag
import payment.support.buildXML

/**
 * Posts a wallet transaction request and turns the XML reply into CardDetails, or throws if the
 * reply reports an error or cannot be read.
 */
internal class WalletRequestAction(
    private val service: PaymentRepository,
    private val walletToken: String,
    private val payment: Payment,
    private val paymentMethod: PaymentMethodType,
) : () -> CardDetails {
    override fun invoke(): CardDetails {
        val url = service.endpoints.url("XML_WalletTransactionService.jsp")
        val metaInformation = service.metaInformation

        val requestBody =
            buildXML {
                element(
                    "walletTransactionService",
                    mapOf("version" to 3),
                    body = WalletTransactionXml.BodyElement(payment, paymentMethod, walletToken, metaInformation),
                )
            }

        val response = service.postXml(url, requestBody, acceptType = "text/xml")
        return try {
            val walletErrorCode = response.extractTag("errorCode", true)
            val acqErrorCode = response.extractTag("acqErrorCode", true)
            val walletErrorMessage = response.extractTag("errorMessage", true)
            val walletErrorDetail = response.extractTag("errorDetail", true)
            val errorTransactionId = response.extractTag("uppTransactionId", true)

            // The reply counts as success only when errorCode, errorMessage and errorDetail are
            // all absent. An acqErrorCode on its own does not make it an error.
            if (walletErrorCode == null &&
                walletErrorMessage == null &&
                walletErrorDetail == null
            ) {
                // A missing transaction id fails the !! check, and the generic catch below wraps
                // that as WalletResponseException.
                val uppTransactionId = response.extractTag("uppTransactionId", false)!!
                // A missing tag gives false, because a null string converts to false.
                val isTokenized = response.extractTag("isTokenized", true).toBoolean()
                val expm = response.extractTag("expm", true)?.toInt()
                val expy = response.extractTag("expy", true)?.toInt()
                // Expiry is set only when both month and year are present. A non-numeric value
                // throws, and the catch below wraps it.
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
