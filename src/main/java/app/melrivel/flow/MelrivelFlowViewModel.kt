/*
 * Drives the Melrivel payment. On creation it either starts token acquisition or, when an alias
 * request already exists, sends the registration request directly. Both paths store the
 * transaction id on the shared TransactionModel before posting to the fragment. Failures and retry
 * prompts become dialog values in stateLiveData, and their callbacks clear the dialog before
 * raising errorEvent or clearErrorEvent.
 */
package app.melrivel.flow

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.di.ServiceLocator
import app.payment.observers.PayPalUiState
import token.TokenListener
import token.TokenStartOwner
import app.payment.model2.TransactionModel
import app.network.requests.RegistrationRequest
import app.repository.retry.AuthRetryCallback
import app.repository.retry.DismissCallback
import app.repository.retry.RetryConfirmCallback
import app.scope.AsyncHandler
import app.scope.ScopedLauncher
import app.ui.SingleLiveEvent
import ch.datatrans.payment.exception.AuthenticationException
import ch.datatrans.payment.exception.BackendException
import ch.datatrans.payment.exception.TechnicalException
import ch.datatrans.payment.exception.TransactionException
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import payment.support.ErrorDialogs
import payment.melrivel.MelrivelRetryListener
import tokenresult.TokenStartAction

internal class MelrivelFlowViewModel(
    val transactionModel: TransactionModel
) : ViewModel(), MelrivelRetryListener, TokenListener, AsyncHandler {

    val tokenEvent = SingleLiveEvent<String>()

    val transactionIdEvent = SingleLiveEvent<String>()

    val retryEvent = SingleLiveEvent<Unit>()

    val cancelEvent = SingleLiveEvent<Unit>()

    val clearErrorEvent = SingleLiveEvent<Unit>()

    val errorEvent = SingleLiveEvent<TransactionException>()

    /**
     * Holds the dialog to show, or null when there is none. Every dialog callback defined here
     * sets it back to null before doing anything else.
     */
    val stateLiveData = MutableLiveData<PayPalUiState?>()

    // This handles starting token registration
    val paymentProcessor = ScopedLauncher(viewModelScope, this)

    init {
        // Requires transactionModel.payment to be set; the !! makes construction throw otherwise.
        val tokenStartOwner = TokenStartOwner(
            viewModel = paymentProcessor,
            listener = this,
            payment = transactionModel.payment!!,
            settings = transactionModel.paymentSettings,
            paymentType = PaymentMethodType.MELRIVEL
        )

        // Without an aliasRequest, TokenStartAction runs with this object as its listener. With
        // one, the token is already known and registration is requested directly.
        if(transactionModel.aliasRequest == null)
            paymentProcessor.launch {
                TokenStartAction(tokenStartOwner).start()
            }
        else // With an existing token, start the registration request directly:
            paymentProcessor.launch {
                val token = transactionModel.aliasRequest!!
                val networking = ServiceLocator.networking
                val customParams = transactionModel.paymentSettings.customParams
                val aliasResult = networking.performRequest(
                    RegistrationRequest(networking, token, customParams)::call,
                    "Unable to start MELRIVEL registration."
                )
                // The id is stored before the event is posted so that handleError can fall back to
                // it when a failure carries no id of its own.
                transactionModel.transactionId = aliasResult.transactionId
                // postValue can be called off the main thread, unlike the value assignments inside
                // the dialog callbacks.
                transactionIdEvent.postValue(aliasResult.token)
            }
    }

    override fun handleError(e: Exception) {
        // With no saved payment method this shows the registration-failed dialog; otherwise it
        // shows the authentication-failed one. Both report the same error once their callback
        // runs.
        stateLiveData.value = when (transactionModel.savedPaymentMethod) {
            null -> ErrorDialogs.registrationFailedDialog {
                stateLiveData.value = null
                val exception = e as? BackendException
                // Prefers the id carried by a BackendException, falling back to the model's id.
                // For example, an IllegalStateException is wrapped in an AuthenticationException
                // with the stored transactionId, while a TechnicalException is reported unchanged.
                val id = exception?.transactionId ?: transactionModel.transactionId
                // Report the failure to the caller
                errorEvent.value = when(e) {
                    is TechnicalException -> e
                    else -> AuthenticationException(e, PaymentMethodType.MELRIVEL, id)
                }
            }

            else -> ErrorDialogs.authenticationFailedDialog {
                stateLiveData.value = null
                val exception = e as? BackendException
                val id = exception?.transactionId ?: transactionModel.transactionId
                // Report the failure to the caller
                errorEvent.value = when(e) {
                    is TechnicalException -> e
                    else -> AuthenticationException(e, PaymentMethodType.MELRIVEL, id)
                }
            }
        }
    }

    override fun onRetryRegistration(retry: DismissCallback) {
        // Show custom retry dialog:
        stateLiveData.value = ErrorDialogs.connectionRetryOnlyDialog {
            stateLiveData.value = null
            retry.invoke()
        }
    }

    /**
     * retry is handed to the dialog as is. The second callback clears the dialog and fires
     * clearErrorEvent with a null payload.
     */
    override fun onRetryTransaction(retry: AuthRetryCallback) {
        stateLiveData.value = ErrorDialogs.noSecureConnectionDialog(
            retry,
            {
                stateLiveData.value = null
                clearErrorEvent.value = null
            }
        )
    }

    /**
     * Same shape as onRetryTransaction, but uses the connection-retry dialog and a
     * RetryConfirmCallback.
     */
    override fun onRetryConfirm(retry: RetryConfirmCallback) {
        stateLiveData.value = ErrorDialogs.connectionRetryDialog(
            retry,
            {
                stateLiveData.value = null
                clearErrorEvent.value = null
            }
        )
    }

    // What the app switch (MelrivelPaymentFragment) reports into: the Melrivel app paid, the
    // customer came back without paying (cancelEvent), the app's missing (a dialog in stateLiveData).
    val paymentCompleted = SingleLiveEvent<Unit>()
    /**
     * These are aliases, not separate events, so observers of paymentAborted and errorDialog
     * receive cancelEvent and stateLiveData themselves.
     */
    val paymentAborted get() = cancelEvent
    val errorDialog get() = stateLiveData

    override fun onTokenReceived(token: String, transactionId: String) {
        transactionModel.transactionId = transactionId
        tokenEvent.postValue(token)
    }

}
