/*
 * Writes the children of an authorization's request element in a fixed order: transaction id,
 * extra and signed parameters, reqtype code, an optional acqAuthorizationCode and the extra refno
 * values.
 */
package app.network.requests

import app.authorization.AuthorizationRequest
import util.HmacKeys
import util.XmlWriter

internal class RequestElementXml(val request: AuthorizationRequest, val extraParams: Map<String, String>) : (XmlWriter) -> Unit {

    override fun invoke(writer: XmlWriter) {
        // transactionId must already be set, because a null value throws NullPointerException at
        // the !!.
        writer.text("uppTransactionId", request.transactionId!!)
        HmacKeys.appendParams(writer, extraParams)
        HmacKeys.appendBodyParams(writer, request.sign)
        writer.text("reqtype", request.authorizationType.code)
        val cvv = request.cvv
        if (cvv != null) {
            writer.text("acqAuthorizationCode", cvv)
        }
        HmacKeys.appendRefno(writer, request.refno2, request.refno3)
    }
}
