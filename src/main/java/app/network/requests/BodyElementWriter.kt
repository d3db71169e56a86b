/*
 * Writes the nested body, transaction and request elements of the authorization XML as a chain of
 * builders. Each writer emits one element with its attributes and passes the same five inputs to
 * the next, ending at RequestContentWriter inside request.
 */
package app.network.requests

import app.payment.Payment
import app.payment.PaymentSettings
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import util.XmlWriter

internal class BodyElementWriter(
    private val payment: Payment,
    private val paymentMethod: PaymentMethodType,
    private val metaInformation: Map<String, String>,
    private val options: PaymentSettings,
    private val extra: Any?
) : (XmlWriter) -> Unit {
    override fun invoke(bodyWriter: XmlWriter) {
        bodyWriter.apply {
            val merchantId = payment.merchantId
            element("body", mapOf("merchantId" to merchantId), builder = TransactionElementWriter(payment, paymentMethod, metaInformation, options, extra))
        }
    }

    /**
     * This class is private, so it can only be reached through BodyElementWriter; it sets the
     * refno attribute of transaction from payment.refno.
     */
    private class TransactionElementWriter(
        private val payment: Payment,
        private val paymentMethod: PaymentMethodType,
        private val metaInformation: Map<String, String>,
        private val options: PaymentSettings,
        private val extra: Any?
    ) : (XmlWriter) -> Unit {
        override fun invoke(transactionWriter: XmlWriter) {
            transactionWriter.apply {
                val refno = payment.refno
                element(
                    "transaction",
                    mapOf("refno" to refno),
                    builder = RequestElementWriter(payment, paymentMethod, metaInformation, options, extra)
                )
            }
        }

        private class RequestElementWriter(
            private val payment: Payment,
            private val paymentMethod: PaymentMethodType,
            private val metaInformation: Map<String, String>,
            private val options: PaymentSettings,
            private val extra: Any?
        ) : (XmlWriter) -> Unit {
            override fun invoke(requestWriter: XmlWriter) {
                // The request element gets no attributes; its children come entirely from
                // RequestContentWriter.
                requestWriter.element("request", builder = RequestContentWriter(payment, paymentMethod, metaInformation, options, extra))
            }
        }
    }
}
