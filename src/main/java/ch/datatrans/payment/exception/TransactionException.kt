package ch.datatrans.payment.exception

/** Why a transaction ended without success; the app gets it through TransactionListener.onTransactionError. */
open class TransactionException(message: String?, cause: Throwable?) : RuntimeException(message, cause)
