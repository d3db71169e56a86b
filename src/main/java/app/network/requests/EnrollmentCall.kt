/*
 * Posts a prepared XML request to one of two endpoints and turns the reply into a TransactionFlag.
 * Any error field in the reply raises BackendException, and any other failure inside the try
 * becomes WalletResponseException; those two exception types pass through unchanged.
 */
package app.network.requests

import ch.datatrans.payment.exception.BackendException
import util.XmlParser
import app.payment2.TransactionFlag
import app.networking.PaymentRepository

internal class EnrollmentCall(
    val client: PaymentRepository,
    val registrations: Boolean,
    val requestXml: String
) : () -> TransactionFlag {

    override fun invoke(): TransactionFlag {
        // The registrations flag picks the endpoint, and the post runs outside the try, so a
        // failure while posting is not wrapped.
        val url = client.urlBuilder.resolve(if(registrations) "XML_3DdirectoryRegistrations.jsp" else "XML_3DdirectoryAcs.jsp")
        val responseBody = client.postXml(url, requestXml, "text/xml")
        try {
            val errorCode = XmlParser.getValue(responseBody, "errorCode", true)
            val acqErrorCode = XmlParser.getValue(responseBody, "acqErrorCode", true)
            val errorMessage = XmlParser.getValue(responseBody, "errorMessage", true)
            val errorDetail = XmlParser.getValue(responseBody, "errorDetail", true)
            val transactionId = XmlParser.getValue(responseBody, "uppTransactionId", true)
            if (errorCode != null || errorMessage != null || errorDetail != null) {
                // An errorCode that is not an integer, such as "abc", throws NumberFormatException
                // here and ends up wrapped in WalletResponseException; an errorMessage with no
                // errorCode gives code -1.
                val code = errorCode?.toInt() ?: -1

                val additional = mutableMapOf<String,String>()
                if (acqErrorCode != null) {
                    additional.put("acqErrorCode", acqErrorCode)
                }
                throw BackendException(errorMessage, errorDetail, code, transactionId, additional)
            }

            // Only the exact string "Y" counts as enrolled, so "y" or a missing value gives false,
            // since the nullable equals returns false on null; uppTransactionId below must be
            // present, or the !! throws and the error is wrapped.
            val enrolled = XmlParser.getValue(responseBody, "enrolled", false).equals("Y")
            val uppTransactionId = XmlParser.getValue(responseBody, "uppTransactionId", false)!!

            return TransactionFlag(uppTransactionId, enrolled)
        } catch (e: BackendException) {
            throw e
        } catch (e: WalletResponseException) {
            throw e
        } catch (e: java.lang.Exception) {
            throw WalletResponseException("The status response cannot be parsed.", e)
        }
    }
}
