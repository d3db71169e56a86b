package web

/** Told how a web process ended: at the success, the error or the cancel callback URL. */
interface PaymentMethodItemListener {
    fun onError(e: Exception)

    fun onResult(result: String?, parameters: Map<String, String>)

    fun onFinished()
}
