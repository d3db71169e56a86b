package ch.datatrans.payment.exception

/** The app refused a Google Pay payment after seeing the customer's information. */
class GooglePayTransactionException(message: String?) : TransactionException(message, null)
