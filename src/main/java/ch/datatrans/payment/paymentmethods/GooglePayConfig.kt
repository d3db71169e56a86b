package ch.datatrans.payment.paymentmethods

/** Google Pay's settings: the card networks it offers and the name the payment sheet shows. */
class GooglePayConfig private constructor(
    val supportedNetworks: List<PaymentMethodType>,
    val merchantName: String,
    val showGooglePayAsSavedPaymentMethod: Boolean
) {
    /** Whether the method list shows Google Pay as its own large button, after the other methods. */
    var showLargeButton: Boolean = false
    /** Told the customer's information from Google Pay's answer; the app sets none. */
    val customerInfoCallback: GooglePayCustomerInfo.Callback? = null

    class Builder(private val supportedNetworks: List<PaymentMethodType>, private val merchantName: String) {
        fun build() = GooglePayConfig(supportedNetworks, merchantName, false)
    }
}
