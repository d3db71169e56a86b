package app.network.requests

import app.payment.AliasRequest
import payment.support.buildXML

/** The XML document of a monitor registration request (MonitorRegistrationXmlWriter's root element). */
internal class MonitorRegistrationRequest(
    private val merchant: AliasRequest,
    private val transactionId: String,
    private val metaInformation: LinkedHashMap<String, String>,
    private val merchantProperties: Map<String, String>
) {
    fun serialize(): String = buildXML(MonitorRegistrationXmlWriter(merchant, transactionId, metaInformation, merchantProperties))
}
