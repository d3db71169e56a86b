package ui.initialtransaction

import app.payment.AliasRequest
import app.payment.Payment
import app.payment.model2.AuthorizationType
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.datatrans.payment.paymentmethods.SavedPaymentMethod
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import org.json.JSONObject

/**
 * The gateway's answer to the mobile token: the transaction as the merchant's server opened it
 * (merchantId, refno, amount, currency, paymentMethods, and the card to pay with when it named a
 * saved one), read field by field when first asked for. An amount of 0 opens a registration (an
 * alias for a new card), any other amount a payment.
 */
class InitialRequestState(val jsonObject: JSONObject, val mobileToken: String, val sandbox: Boolean) {
    val transactionId = lazy { jsonObject.getString("transactionId") }
    val authorizationType = lazy {
        val code = jsonObject.optString("authorizationType", AuthorizationType.NORMAL.code)
        AuthorizationType.values().first { it.code == code }
    }
    val testMode = lazy { jsonObject.optBoolean("testMode", sandbox) }
    val acceptCards = lazy { jsonObject.optBoolean("acceptCards", false) }

    /** The methods the transaction offers that this SDK knows. */
    val availableMethods = lazy {
        val codes = jsonObject.getJSONArray("paymentMethods")
        (0 until codes.length()).mapNotNull { PaymentMethodType.fromIdentifier(codes.getString(it)) }
    }
    val savedFlow = lazy { jsonObject.getInt("amount") > 0 }
    val payment = lazy {
        val amount = jsonObject.getInt("amount")
        val currency = jsonObject.getString("currency")
        val format = NumberFormat.getCurrencyInstance(Locale.getDefault()).apply { this.currency = Currency.getInstance(currency) }
        Payment(
            amount, currency, jsonObject.getString("merchantId"), jsonObject.getString("refno"),
            jsonObject.optString("refno2").ifEmpty { null }, jsonObject.optString("refno3").ifEmpty { null },
            format.format(amount / 100.0)
        )
    }
    val aliasRequest = lazy {
        AliasRequest(
            jsonObject.getString("merchantId"), jsonObject.getString("currency"), jsonObject.getString("refno"),
            jsonObject.optString("refno2").ifEmpty { null }, jsonObject.optString("refno3").ifEmpty { null }
        )
    }

    /** The saved card the merchant's server asked to pay with, if any. */
    val savedMethod = lazy { jsonObject.optJSONObject("card")?.let { SavedPaymentMethod.create(it.toString()) } }
}
