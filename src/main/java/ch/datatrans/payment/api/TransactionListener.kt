package ch.datatrans.payment.api

import ch.datatrans.payment.exception.TransactionException

/** The app's side of a transaction: exactly one of the two is called when the sheet closes. */
interface TransactionListener {
    fun onTransactionSuccess(result: TransactionSuccess)

    fun onTransactionError(exception: TransactionException)
}
