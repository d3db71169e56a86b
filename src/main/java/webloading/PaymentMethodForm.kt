/*
 * Describes a web payment form: a POST request whose url it exposes, viewport settings copied from
 * the payment method type, and three form fields bound to the service locator's callback URLs and
 * the item listener.
 */
package webloading

import app.di.ServiceLocator
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import form.FirstPaymentFormField
import form.PaymentFormField
import form.SecondPaymentFormField
import form.ThirdPaymentFormField
import request.PostRequest
import web.AuthResult
import web.PaymentMethodItemListener

open class PaymentMethodForm(
    final override val postRequest: PostRequest,
    type: PaymentMethodType,
    final override val listener: PaymentMethodItemListener,
    override val enabled: Boolean,
) : AuthResult {

    final override val viewPortWidth = type.viewPortWidth
    final override val viewPortAdjustment = type.viewPortAdjustment

    /**
     * Built on first access and then reused; subclasses may override it to supply other fields,
     * which formFieldList then returns.
     */
    open val formFields: List<PaymentFormField> by lazy {
        listOf(
            FirstPaymentFormField(ServiceLocator.webCallbackUrls.first, listener),
            SecondPaymentFormField(ServiceLocator.webCallbackUrls.second, listener),
            ThirdPaymentFormField(ServiceLocator.webCallbackUrls.third, listener),
        )
    }

    override val formFieldList: List<PaymentFormField>
        get() = formFields

    final override val url: String
        get() = postRequest.url
}
