package ch.datatrans.payment.exception

import ch.datatrans.payment.paymentmethods.PaymentMethodType

/** A failure on this side (no connection, a response that can't be read). */
class TechnicalException(message: String?, cause: Throwable?) : TransactionException(message, cause) {
    constructor(cause: Throwable) : this(cause.message, cause)

    /** A failure of a method's own flow (a wallet's answer), with the method and the transaction. */
    constructor(message: String, cause: Throwable?, paymentMethodType: PaymentMethodType, transactionId: String?) : this(message, cause) {
        this.paymentMethodType = paymentMethodType
        this.transactionId = transactionId
    }

    var paymentMethodType: PaymentMethodType? = null
        private set
    var transactionId: String? = null
        private set
}
