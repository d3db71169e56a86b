package app.authorization

import app.payment.KlarnaPaymentInfo
import app.payment.Payment
import app.payment.model2.AuthorizationType
import ch.datatrans.payment.paymentmethods.SavedPaymentMethod
import payment.UppCustomer
import payment.UppElement
import ui.model.IntrumOptions

/**
 * What an authorisation sends about the transaction: its id, the merchant and references, the
 * authorisation type (reqtype), the merchant's custom parameters (sign) and the card's CVV.
 */
open class AuthorizationRequest(
    val transactionId: String?,
    val merchantId: String,
    val refno: String,
    val refno2: String?,
    val refno3: String?,
    val authorizationType: AuthorizationType,
    val sign: Map<String, String>,
    val cvv: String?
) {
    constructor(
        transactionId: String?,
        payment: Payment,
        savedPaymentMethod: SavedPaymentMethod,
        authorizationType: AuthorizationType,
        customParams: Map<String, String>,
        customer: UppCustomer?,
        cvv: String?,
        orderNote: String?,
        intrumOptions: IntrumOptions?,
        description: String?,
        klarnaInfo: KlarnaPaymentInfo?,
        articles: UppElement?
    ) : this(transactionId, payment.merchantId, payment.refno, payment.refno2, payment.refno3, authorizationType, customParams, cvv)
}
