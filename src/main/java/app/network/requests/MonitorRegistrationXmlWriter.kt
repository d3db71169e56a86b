/*
 * Wraps the registration fields in a MonitorRegistrationRequest root element that carries no
 * attributes. Every child is delegated to MonitorRegistrationBodyWriter with its four inputs
 * unchanged.
 */
package app.network.requests

import app.payment.AliasRequest
import util.XmlWriter

internal class MonitorRegistrationXmlWriter(
    private val merchant: AliasRequest,
    private val transactionId: String,
    private val metaInformation: LinkedHashMap<String, String>,
    private val merchantProperties: Map<String, String>
) : (XmlWriter) -> Unit {
    override fun invoke(registrationWriter: XmlWriter) {
        registrationWriter.element(
            "MonitorRegistrationRequest", builder = MonitorRegistrationBodyWriter(
                merchant, transactionId, metaInformation, merchantProperties
            )
        )
    }
}
