/*
 * Writes a transaction element that carries the request's refno as an attribute and nests the
 * request block inside it.
 */
package app.network.requests

import app.authorization.AuthorizationRequest
import util.XmlWriter

internal class TransactionXmlBlock(val request: AuthorizationRequest, val extraParams: Map<String, String>) : (XmlWriter) -> Unit {

    override fun invoke(writer: XmlWriter) {
        writer.element("transaction", mapOf("refno" to request.refno)) {
            RequestXmlBlock(request, extraParams).invoke(this)
        }
    }
}
