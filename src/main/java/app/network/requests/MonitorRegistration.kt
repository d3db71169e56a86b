/*
 * Asks the backend whether an alias registration, started earlier under a known transaction id,
 * has been confirmed, and returns the resulting alias. MonitorRegistrationRequest serializes the
 * request, which is posted synchronously within call(). Backend error fields become a
 * BackendException, and any other reply that cannot be read becomes a RepositoryException.
 */
package app.network.requests

import util.XmlParser
import app.payment.AliasRequest
import app.payment2.AliasHolder
import ch.datatrans.payment.exception.BackendException
import app.networking.PaymentRepository
import java.net.URL
import java.util.concurrent.Callable

internal class MonitorRegistration(
    private val client: PaymentRepository,
    private val aliasRequest: AliasRequest,
    private val transactionId: String,
    private val merchantProperties: Map<String, String>,
) : Callable<AliasHolder> {

    override fun call(): AliasHolder {
        // The path is appended directly, so baseUrl must end with a slash for the URL to be well
        // formed.
        val url = URL("${client.environmentConfig.baseUrl}upp/services/v1/melrivelRegistration/monitorRegistration")
        val metaInformation = client.metaInformation
        val request = MonitorRegistrationRequest(aliasRequest, transactionId, metaInformation, merchantProperties)
        val requestXml = request.serialize()

        val responseXml = client.postXml(url, requestXml, "application/xml")

        return try {
            val errorCode = XmlParser.getValue(responseXml, "errorCode", true)
            val acqErrorCode = XmlParser.getValue(responseXml, "acqErrorCode", true)
            val errorMessage = XmlParser.getValue(responseXml, "errorMessage", true)
            val errorDetail = XmlParser.getValue(responseXml, "errorDetail", true)
            // This local shadows the constructor's transactionId. It only feeds the error report,
            // while the request above used the field.
            val transactionId = XmlParser.getValue(responseXml, "uppTransactionId", true)

            if (errorCode != null || errorMessage != null || errorDetail != null) {
                val code = errorCode?.toInt() ?: -1
                val errorMap = buildMap {
                    if (acqErrorCode != null)
                        put("acqErrorCode", acqErrorCode)
                }

                throw BackendException(errorMessage, errorDetail, code, transactionId, errorMap)
            }

            val status = XmlParser.getValue(responseXml, "status", false)

            // Anything other than the exact string CONFIRMED stops here, including a missing
            // status, which appears as "status: null" in the message.
            if ("CONFIRMED" != status) {
                throw RegistrationIncompleteException("Registration has not been completed (status: $status)")
            }

            val alias = XmlParser.getValue(responseXml, "alias", false)
            // A confirmed reply without an alias fails checkNotNull, and the generic catch wraps
            // that failure as a RepositoryException.
            checkNotNull(alias)
            AliasHolder(alias)

        } catch (e: BackendException) {
            throw e

        } catch (e: RepositoryException) {
            throw e

        } catch (e: Exception) {
            throw RepositoryException("The status response cannot be parsed.", e)
        }
    }
}
