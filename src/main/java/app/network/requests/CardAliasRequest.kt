/*
 * Registers a card for an alias by signing the merchant id and card number with HmacMD5 and
 * posting the alias XML built from AliasRequestData. The reply becomes a BackendException when any
 * error field is present, and a MaskedCard otherwise. Signing and posting run before the try, so
 * their failures propagate unwrapped, while any parsing failure inside the try becomes
 * WalletResponseException.
 */
package app.network.requests

import app.networking.PaymentRepository
import app.payment2.MaskedCard
import ch.datatrans.payment.exception.BackendException
import ch.datatrans.payment.paymentmethods.Card
import java.math.BigInteger
import java.util.LinkedHashMap
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import payment.support.buildXML
import util.HmacKeys
import util.XmlParser

/**
 * Posts an alias request for the card to the alias gateway and returns the masked card, or throws
 * BackendException or WalletResponseException.
 */
internal class CardAliasRequest(
    val service: PaymentRepository,
    val merchantId: String,
    val card: Card,
    val merchantProperties: LinkedHashMap<String, String>
) : () -> Any? {
    override fun invoke(): MaskedCard {
        val baseURL = service.config.url("XML_AliasGateway.jsp")
        val meta = service.metaInformation
        // A signing failure surfaces here as the RuntimeException thrown by requestSignature, not
        // as WalletResponseException.
        val signature = requestSignature(merchantId, card)
        val requestBody = buildXML(AliasRequestData(merchantId, card, signature, meta, merchantProperties))
        val responseBody = service.postXml(baseURL, requestBody, contentType = "text/xml")
        return try {
            val errorCode = XmlParser.extract(responseBody, tag = "errorCode", required = true)
            val acqErrorCode = XmlParser.extract(responseBody, tag = "acqErrorCode", required = true)
            val errorMessage = XmlParser.extract(responseBody, tag = "errorMessage", required = true)
            val errorDetail = XmlParser.extract(responseBody, tag = "errorDetail", required = true)
            val uppTransactionId = XmlParser.extract(responseBody, tag = "uppTransactionId", required = true)
            // An acqErrorCode on its own does not count as an error; it is attached to
            // additionalInfo only when one of these three fields is present.
            if (errorCode != null || errorMessage != null || errorDetail != null) {
                val additionalInfo = LinkedHashMap<String, String>()
                if (acqErrorCode != null) {
                    additionalInfo["acqErrorCode"] = acqErrorCode
                }
                // A missing errorCode becomes -1; a non-numeric one throws NumberFormatException,
                // which the last catch turns into WalletResponseException.
                throw BackendException(errorMessage, errorDetail, errorCode?.toInt() ?: -1, uppTransactionId, additionalInfo)
            } else {
                // On success a missing aliasCC or maskedCC fails the !! and ends up as
                // WalletResponseException.
                val aliasCC = XmlParser.extract(responseBody, tag = "aliasCC", required = false)!!
                val maskedCC = XmlParser.extract(responseBody, tag = "maskedCC", required = false)!!
                val uppTxnIdResponse = XmlParser.extract(responseBody, tag = "uppTransactionId", required = true)
                MaskedCard(aliasCC, maskedCC, uppTxnIdResponse)
            }
        } catch (e: BackendException) {
            throw e
        } catch (e: WalletResponseException) {
            throw e
        } catch (e: Exception) {
            throw WalletResponseException("The card alias response cannot be parsed.", e)
        }
    }

    // Hex-encoded HmacMD5 of the merchant id followed by the card number
    private fun requestSignature(merchantId: String, card: Card): String {
        // No separator is used, so merchant id 123 with card 4000 signs the text 1234000.
        val rawValue = "$merchantId${card.number}"
        val key = HmacKeys.macKey
        val bytes = rawValue.toByteArray(Charsets.UTF_8)
        val finalBytes: ByteArray
        try {
            val secretSpec = SecretKeySpec(key, "HmacMD5")
            val mac = Mac.getInstance("HmacMD5")
            mac.init(secretSpec)
            finalBytes = mac.doFinal(bytes)
        } catch (e: Exception) {
            throw RuntimeException("Unable to create HmacMD5 signature.", e)
        }
        // The width is two hex digits per byte, so a 16-byte HmacMD5 result gives %032x and
        // leading zero bytes stay as 00 instead of being dropped by BigInteger; signum 1 keeps the
        // value non-negative.
        return String.format("%0" + (finalBytes.size shl 1) + "x", BigInteger(1, finalBytes))
    }
}
