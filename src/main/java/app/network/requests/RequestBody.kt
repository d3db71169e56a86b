package app.network.requests

import app.payment.Payment
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import util.HmacKeys
import util.XmlWriter

/**
 * The request of a wallet transaction: the payment's reference, amount and currency, the wallet (pmethod),
 * the token the wallet gave for it, then what the SDK tells about itself.
 */
internal class RequestBody(
    private val payment: Payment,
    private val paymentMethod: PaymentMethodType,
    private val walletToken: String,
    private val merchantProperties: Map<String, String>,
) : (XmlWriter) -> Unit {
    override fun invoke(writer: XmlWriter) {
        writer.text("refno", payment.refno)
        writer.text("amount", payment.amount.toString())
        writer.text("currency", payment.currencyCode)
        writer.text("pmethod", paymentMethod.identifier)
        writer.text("walletToken", walletToken)
        HmacKeys.appendParams(writer, merchantProperties)
        HmacKeys.appendRefno(writer, payment.refno2, payment.refno3)
    }
}
