package form

import android.net.Uri
import ch.datatrans.payment.exception.BackendException
import web.PaymentMethodItemListener

/**
 * A callback URL of the web process. The page ends by loading it; the web view stops there and
 * hands the URL's query parameters to the listener.
 */
abstract class PaymentFormField(val url: String, val listener: PaymentMethodItemListener) {
    fun matches(loaded: String): Boolean = loaded.substringBefore('?') == url

    fun handle(loaded: String) {
        val uri = Uri.parse(loaded)
        onCallback(uri.queryParameterNames.associateWith { uri.getQueryParameter(it).orEmpty() })
    }

    protected abstract fun onCallback(parameters: Map<String, String>)
}

/** The success URL: the result is the gateway's transaction id. */
class FirstPaymentFormField(url: String, listener: PaymentMethodItemListener) : PaymentFormField(url, listener) {
    override fun onCallback(parameters: Map<String, String>) = listener.onResult(parameters["uppTransactionId"], parameters)
}

/** The error URL: the gateway's error code and message. */
class SecondPaymentFormField(url: String, listener: PaymentMethodItemListener) : PaymentFormField(url, listener) {
    override fun onCallback(parameters: Map<String, String>) = listener.onError(
        BackendException(
            parameters["errorMessage"], parameters["errorDetail"], parameters["errorCode"]?.toIntOrNull() ?: -1,
            parameters["uppTransactionId"], emptyMap()
        )
    )
}

/** The cancel URL. */
class ThirdPaymentFormField(url: String, listener: PaymentMethodItemListener) : PaymentFormField(url, listener) {
    override fun onCallback(parameters: Map<String, String>) = listener.onFinished()
}
