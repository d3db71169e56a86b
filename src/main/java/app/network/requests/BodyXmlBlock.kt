/*
 * Writes a body element tagged with the request's merchantId and nests the transaction block for
 * the same request and extra parameters inside it.
 */
package app.network.requests

import app.authorization.AuthorizationRequest
import util.XmlWriter

internal class BodyXmlBlock(val request: AuthorizationRequest, val extraParams: Map<String, String>) : (XmlWriter) -> Unit {

    override fun invoke(writer: XmlWriter) {
        writer.element("body", mapOf("merchantId" to request.merchantId)) {
            TransactionXmlBlock(request, extraParams).invoke(this)
        }
    }
}
