/*
 * Writes an authorisation with a saved alias into an XmlWriter. The class is itself a function of
 * the writer, so a caller serialises it by invoking it with that writer. Each element block runs
 * with the writer as its receiver, so the nesting of the blocks is the nesting of the XML, and the
 * order of the calls is the order of the children.
 */
package app.network.requests

import app.authorization.AuthorizationRequest
import app.payment.Payment
import ch.datatrans.payment.paymentmethods.SavedPaymentMethod
import util.XmlWriter

/**
 * An authorisation with an alias: authorizationService version="5" > body (merchantId) >
 * transaction (refno) > request with the amount, currency, alias, method, expiry, cardholder or bank
 * code, then what every authorisation request holds (RequestElementXml).
 */
internal class AuthorizeRequestBody(
    val payment: Payment,
    val savedPaymentMethod: SavedPaymentMethod,
    val expiryMonth: String,
    val expiryYear: String,
    val metaInformation: Map<String, String>,
    val request: AuthorizationRequest,
    val bankCode: String?,
    val cardholder: String?
) : (XmlWriter) -> Unit {
    override fun invoke(writer: XmlWriter) {
        writer.element("authorizationService", mapOf("version" to 5)) {
            element("body", mapOf("merchantId" to payment.merchantId)) {
                element("transaction", mapOf("refno" to payment.refno)) {
                    element("request") {
                        // The amount is written with toString and no formatting here, so an amount
                        // of 1000 becomes the text 1000.
                        text("amount", payment.amount.toString())
                        text("currency", payment.currencyCode)
                        text("aliasCC", savedPaymentMethod.alias)
                        text("pmethod", savedPaymentMethod.type.identifier)
                        // An empty month or year leaves its element out rather than writing it
                        // empty. Each is checked on its own, so a month without a year writes expm
                        // alone.
                        if (expiryMonth.isNotEmpty()) text("expm", expiryMonth)
                        if (expiryYear.isNotEmpty()) text("expy", expiryYear)
                        cardholder?.let { text("cardholder", it) }
                        bankCode?.let { text("bankCode", it) }
                        // The shared request fields come last and use the same writer (this), so
                        // they nest inside request after the alias fields.
                        RequestElementXml(request, metaInformation).invoke(this)
                    }
                }
            }
        }
    }
}
