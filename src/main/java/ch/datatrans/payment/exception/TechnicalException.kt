package ch.datatrans.payment.exception

/** A failure on this side (no connection, a response that can't be read). */
class TechnicalException(cause: Throwable) : TransactionException(cause.message, cause)
