package request

import app.payment.Payment
import ch.datatrans.payment.paymentmethods.GooglePayConfig
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import java.math.BigDecimal
import org.json.JSONArray
import org.json.JSONObject

/**
 * The Google Pay request for a payment (Google Pay API version 2): cards of the configured networks,
 * tokenised for the gateway under the merchant's id, and the payment's final total.
 */
class PaymentDataRequestBuilder(private val config: GooglePayConfig) {

    fun build(payment: Payment): JSONObject = JSONObject()
        .put("apiVersion", 2)
        .put("apiVersionMinor", 0)
        .put("allowedPaymentMethods", JSONArray().put(cardMethod(payment.merchantId)))
        .put("transactionInfo", JSONObject()
            .put("totalPriceStatus", "FINAL")
            // The amount is in the currency's minor unit (cents).
            .put("totalPrice", BigDecimal(payment.amount).movePointLeft(2).toPlainString())
            .put("currencyCode", payment.currencyCode))
        .put("merchantInfo", JSONObject().put("merchantName", config.merchantName))

    /** Whether the device's Google Pay can pay with a card of the configured networks. */
    fun isReadyToPay(): JSONObject = JSONObject()
        .put("apiVersion", 2)
        .put("apiVersionMinor", 0)
        .put("allowedPaymentMethods", JSONArray().put(cardMethod("")))

    private fun cardMethod(merchantId: String) = JSONObject()
        .put("type", "CARD")
        .put("parameters", JSONObject()
            .put("allowedAuthMethods", JSONArray().put("PAN_ONLY").put("CRYPTOGRAM_3DS"))
            .put("allowedCardNetworks", JSONArray(config.supportedNetworks.mapNotNull { NETWORKS[it] })))
        .put("tokenizationSpecification", JSONObject()
            .put("type", "PAYMENT_GATEWAY")
            .put("parameters", JSONObject().put("gateway", "datatrans").put("gatewayMerchantId", merchantId)))

    private companion object {
        val NETWORKS = mapOf(
            PaymentMethodType.VISA to "VISA",
            PaymentMethodType.MASTER_CARD to "MASTERCARD",
            PaymentMethodType.AMERICAN_EXPRESS to "AMEX"
        )
    }
}
