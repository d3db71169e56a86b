package ch.datatrans.payment.exception

import ch.datatrans.payment.paymentmethods.PaymentMethodType

/** The card could not be registered or verified (alias or 3-D Secure). */
class AuthenticationException(
    cause: Throwable,
    val paymentMethodType: PaymentMethodType,
    val transactionId: String?
) : TransactionException(cause.message, cause)
