package ch.datatrans.payment.exception

/** The app's own onTransactionSuccess threw; the SDK rethrows the app's exception rather than report a failed payment. */
class TransactionListenerOnSuccessException(cause: Throwable) : TransactionException(cause.message, cause)
