package ch.datatrans.payment.exception

import ch.datatrans.payment.paymentmethods.PaymentMethodType

/** The authorisation failed or was declined; the cause is the gateway's error when it sent one. */
class AuthorizationException(
    cause: Throwable,
    val paymentMethodType: PaymentMethodType,
    val transactionId: String?
) : TransactionException(cause.message, cause)
