package app.creditcard.flow

import app.ui.SingleLiveEvent
import auth.AuthResult
import webloading.PaymentMethodForm

// The rest of CreditCardFlowViewModel: its 3-D Secure web process, which comes with the web flows
// (PaymentMethodForm, AuthResult and the web loading screen are not in the build yet).
internal class CreditCardFlowViewModel {

    /**
     * Event emitted when a payment method web process has to be shown.
     */
    val webProcessEvents = SingleLiveEvent<AuthResult>()

    /**
     * A web process has to be displayed for the payment method.
     */
    override fun onWebProcess(paymentMethodWebProcess: PaymentMethodForm) {
        webProcessEvents.k(paymentMethodWebProcess)
    }
}
