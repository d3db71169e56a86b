package ch.datatrans.payment.exception

/** The gateway answered with an error: its code, message, detail and, when it named one, the transaction. */
class BackendException(
    val errorMessage: String?,
    val errorDetail: String?,
    val errorCode: Int,
    val transactionId: String?,
    val additionalInfo: Map<String, String>
) : TransactionException("$errorCode: ${errorMessage ?: ""} ${errorDetail ?: ""}".trim(), null)
