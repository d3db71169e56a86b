package ch.datatrans.payment.paymentmethods

/** What Google Pay tells about the customer, read from its payment data: the e-mail address when the request asked for it. */
class GooglePayCustomerInfo(val email: String?) {
    /** Told the customer's information before the payment goes on; throwing GooglePayTransactionException stops it. */
    fun interface Callback {
        fun onCustomerInfoReceived(customerInfo: GooglePayCustomerInfo)
    }
}
