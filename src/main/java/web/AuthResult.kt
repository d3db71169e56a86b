package web

import form.PaymentFormField
import request.PostRequest

/**
 * A web process to show: the page to open, the web view's viewport, and the callback URLs (form
 * fields) at which the page hands the result back to [listener].
 */
interface AuthResult {
    val postRequest: PostRequest
    val listener: PaymentMethodItemListener
    val enabled: Boolean
    val viewPortWidth: Int
    val viewPortAdjustment: Boolean
    val formFieldList: List<PaymentFormField>
    val url: String
}
