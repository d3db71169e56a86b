/*
 * Writes the children of a registration request in a fixed order: merchantId, a currency always
 * set to "CHF", refno, then the extra refno values, the extra parameters and the body parameters
 * through HmacKeys helpers.
 */
package app.network.requests

import util.HmacKeys
import util.XmlWriter
import app.payment.AliasRequest

internal class RegistrationRequestXml(
    val merchant: AliasRequest,
    val extraParams: Map<String, String>,
    val bodyParams: Map<String, String>
) : (XmlWriter) -> Unit {

    override fun invoke(writer: XmlWriter) {
        writer.text("merchantId", merchant.merchantId)
        writer.text("currency", "CHF")
        writer.text("refno", merchant.refno)
        HmacKeys.appendRefno(writer, merchant.refno2, merchant.refno3)
        HmacKeys.appendParams(writer, extraParams)
        HmacKeys.appendBodyParams(writer, bodyParams)
    }
}
