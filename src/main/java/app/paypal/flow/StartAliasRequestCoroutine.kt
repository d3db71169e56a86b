/*
 * Requests a PayPal alias token in viewModelScope and reports the outcome only through the view
 * model's LiveData fields, which PayPalFlowFragment observes. A success stores the transaction id
 * and emits the token. A failure posts an error dialog on stateLiveData. Retry callbacks call
 * startAliasRequest again, which launches a new coroutine. Cancel callbacks clear the dialog and
 * emit completeEvent.
 */
package app.paypal.flow

import androidx.lifecycle.viewModelScope
import app.di.ServiceLocator
import app.network.requests.RepositoryException
import app.payment.Payment
import payment.TransactionViewModel
import payment.support.ErrorDialogs
import ch.datatrans.payment.exception.AuthenticationException
import ch.datatrans.payment.exception.BackendException
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import javax.net.ssl.SSLException
import kotlinx.coroutines.launch

internal fun TransactionViewModel.startAliasRequest() {
    viewModelScope.launch {
        try {
            // An alias request is sent as a zero-amount payment without a transaction id
            val payment = transactionModel.aliasRequest?.let {
                // If aliasRequest is null, the request uses transactionModel.payment instead; if
                // that is null too, the !! throws inside the try, and the generic catch shows the
                // failure dialog.
                Payment(
                    amount = 0,
                    currencyCode = it.currencyCode,
                    merchantId = it.merchantId,
                    refno = it.refno,
                    refno2 = it.refno2,
                    refno3 = it.refno3,
                    localizedPriceDescription = ""
                )
            } ?: transactionModel.payment!!

            val tokenResult = ServiceLocator.networking.requestAliasToken(
                payment = payment,
                paymentMethod = PaymentMethodType.PAY_PAL,
                paymentSettings = transactionModel.paymentSettings
            )

            // The id is stored first so that a later failure report can fall back to it when the
            // exception carries no id of its own.
            transactionModel.transactionId = tokenResult.transactionId
            tokenEvent.value = tokenResult.token
            dataEvent.value = null
        } catch (sslException: SSLException) {
            stateLiveData.value = ErrorDialogs
                .noSecureConnectionDialog({ startAliasRequest() }, {
                    stateLiveData.value = null
                    completeEvent.value = null
                })
        } catch (exception: RepositoryException) {
            stateLiveData.value = ErrorDialogs
                .connectionRetryDialog({ startAliasRequest() }) {
                    stateLiveData.value = null
                    completeEvent.value = null
                }
        } catch (exception: Exception) {
            // Declared locally so it captures the caught exception. A BackendException's
            // transaction id takes precedence over the one stored in the model.
            fun onAuthenticationFailed() {
                stateLiveData.value = null
                val transactionId = (exception as? BackendException)?.transactionId
                    ?: transactionModel.transactionId
                exceptionEvent.value = AuthenticationException(exception, PaymentMethodType.PAY_PAL, transactionId)
            }

            // A saved payment method selects the authentication-failed dialog; otherwise the
            // registration-failed dialog is shown. Both use the same callback.
            if (transactionModel.savedPaymentMethod != null) {
                stateLiveData.value = ErrorDialogs.authenticationFailedDialog(::onAuthenticationFailed)
            } else {
                stateLiveData.value = ErrorDialogs.registrationFailedDialog(::onAuthenticationFailed)
            }
        }
    }
}
