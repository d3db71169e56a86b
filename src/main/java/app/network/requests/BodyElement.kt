package app.network.requests

import app.common.XmlWriter
import app.payment.Payment
import ch.datatrans.payment.paymentmethods.PaymentMethodType

internal class BodyElement(
    private val payment: Payment,
    private val paymentMethod: PaymentMethodType,
    private val transactionId: String,
    private val merchantProperties: Map<String, String>,
) : Body {

    /**
     * Writes body(merchantId) > walletTransaction > request, and RequestBody fills the request
     * element on the same writer.
     */
    override fun invoke(writer: XmlWriter) {
        writer.element("body", mapOf("merchantId" to payment.merchantId)) {
            element("walletTransaction") {
                element("request") { RequestBody(payment, paymentMethod, transactionId, merchantProperties).invoke(this) }
            }
        }
    }
}
