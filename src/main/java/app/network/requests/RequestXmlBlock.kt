/*
 * Wraps the authorization's request fields in a request element and hands the writing of its
 * children to RequestElementXml.
 */
package app.network.requests

import app.authorization.AuthorizationRequest
import util.XmlWriter

internal class RequestXmlBlock(val request: AuthorizationRequest, val extraParams: Map<String, String>) : (XmlWriter) -> Unit {

    override fun invoke(writer: XmlWriter) {
        writer.element("request") {
            RequestElementXml(request, extraParams).invoke(this)
        }
    }
}
