package app.networking

import app.payment.model2.TransactionModel
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import config.PaymentConfig
import request.PostRequest

/**
 * Builds the web pages of redirect methods: the gateway's payment page for the transaction and
 * method, which hands the result back at the SDK's callback URLs.
 */
class WebRequestFactory(val config: PaymentConfig) {
    /** [extra]: what the method's page needs beside the transaction (PayPal's token and device data). */
    fun paymentPage(model: TransactionModel, type: PaymentMethodType, extra: Map<String, String> = emptyMap()): PostRequest {
        val payment = model.payment!!
        return PostRequest(
            config.url("upStart.jsp").toString(),
            linkedMapOf(
                "merchantId" to payment.merchantId,
                "refno" to payment.refno,
                "amount" to payment.amount.toString(),
                "currency" to payment.currencyCode,
                "paymentmethod" to type.identifier,
                "uppTransactionId" to model.transactionId!!,
                "language" to model.paymentSettings.language,
                "successUrl" to config.first,
                "errorUrl" to config.second,
                "cancelUrl" to config.third
            ) + extra
        )
    }
}
