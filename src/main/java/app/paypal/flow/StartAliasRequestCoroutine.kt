package app.paypal.flow

import androidx.lifecycle.viewModelScope
import app.di.ServiceLocator
import app.di.network.RepositoryException
import app.payment.Payment
import app.payment.TransactionViewModel
import payment.support.ErrorDialogs
import ch.datatrans.payment.exception.AuthenticationException
import ch.datatrans.payment.exception.BackendException
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import javax.net.ssl.SSLException
import kotlinx.coroutines.launch

internal fun TransactionViewModel.startAliasRequest() {
    viewModelScope.launch {
        // Without an aliasRequest the stored payment must be non-null; otherwise the
        // NullPointerException falls into the generic catch below and shows a failure dialog.
        try {
            // An alias request is sent as a zero-amount payment without a transaction id
            val payment = transactionModel.aliasRequest?.let {
                Payment(
                    amount = 0,
                    currency = it.currencyCode,
                    merchantId = it.merchantId,
                    refno1 = it.refno,
                    refno2 = it.refno2,
                    refno3 = it.refno3,
                    uppTransactionId = ""
                )
            } ?: transactionModel.payment!!

            val tokenResult = ServiceLocator.networking.requestAliasToken(
                payment = payment,
                paymentMethod = PaymentMethodType.PAY_PAL,
                paymentSettings = transactionModel.paymentSettings
            )

            // Stored before the events fire so that a later failure can fall back to this id.
            transactionModel.transactionId = tokenResult.transactionId
            tokenEvent.k(tokenResult.token)
            dataEvent.j(null)
        } catch (sslException: SSLException) {
            stateLiveData.j(ErrorDialogs
                .noSecureConnectionDialog(retry = { startAliasRequest() }, clear = {
                    stateLiveData.j(null)
                    completeEvent.j(null)
                }))
        } catch (exception: RepositoryException) {
            stateLiveData.j(ErrorDialogs
                .connectionRetryDialog(retry = { startAliasRequest() }) {
                    stateLiveData.j(null)
                    completeEvent.j(null)
                })
        } catch (exception: Exception) {
            fun onAuthenticationFailed() {
                stateLiveData.j(null)
                // A backend error's own transaction id is preferred over the one stored earlier.
                val transactionId = (exception as? BackendException)?.transactionId
                    ?: transactionModel.transactionId
                exceptionEvent.j(AuthenticationException(exception, PaymentMethodType.PAY_PAL, transactionId))
            }

            // A saved payment method picks which dialog is shown; both dialogs use the same
            // failure handler.
            if (transactionModel.savedPaymentMethod != null) {
                stateLiveData.j(ErrorDialogs.authenticationFailedDialog(::onAuthenticationFailed))
            } else {
                stateLiveData.j(ErrorDialogs.registrationFailedDialog(::onAuthenticationFailed))
            }
        }
    }
}
