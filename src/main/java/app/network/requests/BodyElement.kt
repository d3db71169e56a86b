/*
 * Writes a body element, tagged with the payment's merchantId, around walletTransaction and
 * request elements, and leaves the request's content to RequestBody.
 */
package app.network.requests

import util.XmlWriter
import app.payment.Payment
import ch.datatrans.payment.paymentmethods.PaymentMethodType

internal class BodyElement(
    private val payment: Payment,
    private val paymentMethod: PaymentMethodType,
    private val walletToken: String,
    private val merchantProperties: Map<String, String>,
) : (XmlWriter) -> Unit {

    override fun invoke(writer: XmlWriter) {
        writer.element("body", mapOf("merchantId" to payment.merchantId)) {
            element("walletTransaction") {
                // A fresh RequestBody is built on every invoke and writes into this innermost
                // element.
                element("request") { RequestBody(payment, paymentMethod, walletToken, merchantProperties).invoke(this) }
            }
        }
    }
}
