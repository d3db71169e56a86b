/*
 * Writes a StartRegistrationRequest element and fills it with the fields from
 * RegistrationRequestXml, passing on the alias request and both parameter maps unchanged.
 */
package app.network.requests

import util.XmlWriter
import app.payment.AliasRequest

internal class StartRegistrationXml(val merchant: AliasRequest, val extraParams: Map<String, String>, val bodyParams: Map<String, String>) : (XmlWriter) -> Unit {
    override fun invoke(writer: XmlWriter) {
        writer.element("StartRegistrationRequest") {
            RegistrationRequestXml(
                merchant,extraParams,bodyParams
            ).invoke(this)
        }
    }
}
