package apps

/** What the gateway gives the Cyrazo wallet: the payment's text and the customer's mobile number. */
class VippsOptions {
    var paymentText: String? = null
    var mobile: String? = null
}
