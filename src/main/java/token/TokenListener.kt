package token

/** Gets the gateway's token for a method's own step (an app switch) and the transaction it is for. */
interface TokenListener {
    fun onTokenReceived(token: String, transactionId: String)
}
