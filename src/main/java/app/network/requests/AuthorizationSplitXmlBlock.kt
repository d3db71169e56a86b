/*
 * Writes the outermost authorizationSplit element with version attribute 4 and nests the body
 * block inside it, which in turn nests the transaction and request blocks.
 */
package app.network.requests

import app.authorization.AuthorizationRequest
import util.XmlWriter

internal class AuthorizationSplitXmlBlock(
    val request: AuthorizationRequest,
    val extraParams: Map<String, String>
) : (XmlWriter) -> Unit {

    override fun invoke(writer: XmlWriter) {
        writer.element("authorizationSplit", mapOf("version" to 4)) {
            BodyXmlBlock(request, extraParams).invoke(this)
        }
    }
}
