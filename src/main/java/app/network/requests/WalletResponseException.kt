/*
 * Unchecked exception raised when a wallet reply cannot be parsed, with a fixed serialVersionUID
 * for Java serialization.
 */
package app.network.requests

class WalletResponseException : RuntimeException {
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)

    companion object {
        private const val serialVersionUID: Long = 20110121
    }
}
