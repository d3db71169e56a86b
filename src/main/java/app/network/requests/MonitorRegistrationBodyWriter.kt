/*
 * Writes the children of MonitorRegistrationRequest in this order: merchant id, a fixed currency,
 * the transaction id, and one leaf per meta entry in map iteration order. It ends with
 * merchantParameters only when merchant properties exist.
 */
package app.network.requests

import app.payment.AliasRequest
import util.XmlWriter

internal class MonitorRegistrationBodyWriter(
    private val merchant: AliasRequest,
    private val transactionId: String,
    private val metaInformation: Map<String, String>,
    private val merchantProperties: Map<String, String>
) : (XmlWriter) -> Unit {
    override fun invoke(bodyWriter: XmlWriter) {
        bodyWriter.apply {
            leaf("merchantId", merchant.merchantId)
            leaf("currency", "CHF")
            leaf("transactionId", transactionId)
            for ((key, value) in metaInformation) {
                leaf(key, value)
            }
            // An empty map leaves out the merchantParameters element entirely.
            if (merchantProperties.isNotEmpty()) {
                element("merchantParameters", builder = ParameterListBuilder(merchantProperties))
            }
        }
    }
}
