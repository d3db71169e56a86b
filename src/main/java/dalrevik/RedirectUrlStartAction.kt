package dalrevik

import app.di.ServiceLocator
import app.payment.core.network.PaymentRequest
import app.cyrazo.flow.CyrazoFlowViewModel
import redirect.PaymentFlowController
import app.payment2.DalreVik

internal class RedirectUrlStartAction(
    private val handler: PaymentFlowController,
    private val argument: Any?,
) {
    /**
     * Requests a redirect URL for this payment; a result that is not a DalreVik throws
     * ClassCastException here.
     */
    suspend fun start() {
        val components = ServiceLocator.networking
        val result =
            components.execute(
                PaymentRequest(
                    components,
                    handler.payment,
                    handler.paymentMethodType,
                    handler.settings,
                    argument,
                ),
                "Unable to request Redirect Url.",
            ) as DalreVik

        val redirectUrl = result.redirectUrl
        val transactionId = result.transactionId

        // Remember the transaction, then hand the redirect URL on to the flow.
        val cyrazoHandler = handler.errorHandler as CyrazoFlowViewModel
        // Set before posting, so whatever reacts to the URL already sees this transaction id.
        cyrazoHandler.transactionModel.transactionId = transactionId
        cyrazoHandler.urlEvent.post(redirectUrl)
    }
}
