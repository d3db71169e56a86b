package app.network.requests

import app.payment.Payment
import app.payment.PaymentSettings
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import util.HmacKeys
import util.XmlWriter

/**
 * The request of an authorisation that a method's own step completes (a token for its page, a
 * redirect): the amount, currency and method, the language, what the SDK tells about itself and
 * the further references.
 */
internal class RequestContentWriter(
    private val payment: Payment,
    private val paymentMethod: PaymentMethodType,
    private val metaInformation: Map<String, String>,
    private val options: PaymentSettings,
    private val extra: Any?
) : (XmlWriter) -> Unit {
    override fun invoke(writer: XmlWriter) {
        writer.text("amount", payment.amount.toString())
        writer.text("currency", payment.currencyCode)
        writer.text("pmethod", paymentMethod.identifier)
        writer.text("language", options.language)
        HmacKeys.appendParams(writer, metaInformation)
        HmacKeys.appendRefno(writer, payment.refno2, payment.refno3)
    }
}
