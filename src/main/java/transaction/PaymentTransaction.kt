package transaction

import app.payment.KlarnaPaymentInfo

/**
 * The transaction as the gateway's authorisation request writes it: its id, and the merchant's
 * extra and additional parameters and Klarna's data sent with it as they are.
 */
class PaymentTransaction(
    val transactionId: String,
    val extraParams: PaymentParams?,
    val additionalParams: PaymentParams?,
    val klarnaPaymentInfo: KlarnaPaymentInfo?
)

/** Parameters sent as they are, each key a tag name, in the map's order. */
class PaymentParams(val params: Map<String, String>)
