// Stand-in for the device's Google Pay payment sheet (see Wallet.kt): shows the request's total
// and the device's card, and answers the app with PaymentData on "Pay" or cancels on back.
package com.google.android.gms.wallet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.common.api.Status
import org.json.JSONObject

class GooglePaySheetActivity : Activity() {
    /** A card kept in the device's wallet. */
    class DeviceCard(val network: String, val lastDigits: String, val expiryMonth: Int, val expiryYear: Int)

    lateinit var payButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getParcelableExtra<Status>(AutoResolveHelper.EXTRA_STATUS)?.let {
            setResult(AutoResolveHelper.RESULT_ERROR, Intent().putExtra(AutoResolveHelper.EXTRA_STATUS, it))
            return finish()
        }
        val request = JSONObject(intent.getStringExtra(EXTRA_REQUEST)!!)
        val info = request.getJSONObject("transactionInfo")
        val card = deviceCards.firstOrNull { it.network in PaymentsClient.allowedNetworks(request) }
        payButton = Button(this).apply {
            text = "Pay"
            isEnabled = card != null
            setOnClickListener { pay(request, card!!) }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = "${info.getString("currencyCode")} ${info.getString("totalPrice")}" })
            addView(TextView(context).apply { text = card?.let { "${it.network} •••• ${it.lastDigits}" } ?: "No card" })
            addView(payButton)
        })
    }

    /**
     * The answer: the card's description and the gateway's token, which names the gateway's
     * merchant, the amount, currency and card from the request.
     */
    private fun pay(request: JSONObject, card: DeviceCard) {
        val info = request.getJSONObject("transactionInfo")
        val method = request.getJSONArray("allowedPaymentMethods").getJSONObject(0)
        val tokenization = method.getJSONObject("tokenizationSpecification").getJSONObject("parameters")
        val message = JSONObject()
            .put("gateway", tokenization.optString("gateway"))
            .put("gatewayMerchantId", tokenization.optString("gatewayMerchantId"))
            .put("totalPrice", info.getString("totalPrice"))
            .put("currencyCode", info.getString("currencyCode"))
            .put("cardNetwork", card.network)
            .put("lastDigits", card.lastDigits)
            .put("expirationMonth", card.expiryMonth)
            .put("expirationYear", card.expiryYear)
        val token = JSONObject().put("protocolVersion", "ECv2")
            .put("signedMessage", Base64.encodeToString(message.toString().toByteArray(), Base64.NO_WRAP))
        val data = JSONObject()
            .put("apiVersion", request.optInt("apiVersion", 2))
            .put("apiVersionMinor", request.optInt("apiVersionMinor", 0))
            .put("paymentMethodData", JSONObject()
                .put("type", "CARD")
                .put("description", "${card.network} •••• ${card.lastDigits}")
                .put("info", JSONObject().put("cardNetwork", card.network).put("cardDetails", card.lastDigits))
                .put("tokenizationData", JSONObject().put("type", "PAYMENT_GATEWAY").put("token", token.toString())))
        setResult(RESULT_OK, Intent().putExtra(PaymentData.EXTRA, data.toString()))
        finish()
    }

    companion object {
        const val EXTRA_REQUEST = "com.google.android.gms.wallet.PaymentDataRequest"

        /** The cards in the device's wallet: one Visa card unless a test changes them. */
        @JvmField
        val deviceCards = mutableListOf(DeviceCard("VISA", "1111", 12, 2030))
    }
}
