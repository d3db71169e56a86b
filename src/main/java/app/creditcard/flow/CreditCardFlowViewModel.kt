package app.creditcard.flow

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.MutableLiveData
import app.di.ServiceLocator
import app.network.requests.CardAliasRequest
import app.network.requests.RepositoryException
import app.payment.Payment
import app.payment.model2.TransactionModel
import app.payment.observers.PayPalUiState
import app.payment2.MaskedCard
import app.repository.PaymentRepository
import ch.datatrans.payment.exception.AuthenticationException
import ch.datatrans.payment.exception.BackendException
import ch.datatrans.payment.exception.TransactionException
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.datatrans.payment.paymentmethods.SavedCard
import payment.support.ErrorDialogs
import app.payment.observers.DismissableErrorModel
import app.ui.SingleLiveEvent
import javax.net.ssl.SSLException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import resources.StringResourceIds
import steps.StepCallbacks
import web.AuthResult
import webloading.PaymentMethodForm

/**
 * Registers itself as the step callbacks of [flowController], so every repository outcome ends up
 * in one of the events or dialogs below.
 */
internal class CreditCardFlowViewModel(
    val transactionModel: TransactionModel
) : ViewModel(), StepCallbacks {

    /**
     * Credit card payment methods of the given [transactionModel].
     */
    @Suppress("UNCHECKED_CAST")
    val creditCardMethods =
        transactionModel.paymentMethodTypes.filter { method ->
            method.isCreditCard
        } as ArrayList<PaymentMethodType>

    /**
     * Error dialog to display, or null when no dialog is shown.
     */
    val errorDialog = MutableLiveData<PayPalUiState>()

    /**
     * Event emitted when a transaction error is encountered.
     */
    val transactionErrors = SingleLiveEvent<TransactionException>()

    /**
     * Event sent when the flow is over and can be dismissed.
     */
    val dismissEvents = SingleLiveEvent<Unit>()

    /**
     * Event emitted on transaction status change.
     */
    val transactionUpdates = SingleLiveEvent<TransactionModel>()

    /**
     * Event emitted when a payment method web process has to be shown.
     */
    val webProcessEvents = SingleLiveEvent<AuthResult>()

    /**
     * Set to true when the requests are started.
     */
    val processing = MutableLiveData<Boolean>()


    /**
     * Event emitted when there is neither an alias nor a card to process.
     */
    val completeEvent = SingleLiveEvent<Unit>()

    /**
     * Receives this view model while it is still being built; the init block below runs only after
     * this line, so start() always finds the repository created.
     */
    val flowController = PaymentRepository(transactionModel, this)

    /**
     * The flow has to be dismissed.
     */
    override fun onDismiss() {
        dismissEvents.postValue(null)
    }

    /**
     * Shows the connection error dialog; its action dismisses the flow.
     */
    override fun showErrorScreen() {
        errorDialog.postValue(ErrorDialogs.connectionDismissDialog {
            errorDialog.postValue(null)
            dismissEvents.postValue(null)
        })
    }

    /**
     * A transaction has failed. Use [transactionErrors] to notify the app about the outcome.
     */
    override fun onTransactionError(exception: TransactionException) {
        transactionErrors.setValue(exception)
    }

    /**
     * A transaction has updated its state. Use [transactionUpdates] to notify the app about the outcome.
     */
    override fun onTransactionUpdated(transactionModel: TransactionModel) {
        // Sends the model passed in, which shadows the [transactionModel] property.
        transactionUpdates.setValue(transactionModel)
    }

    /**
     * Shows a dialog that lets the user retry the failed step or dismiss the flow.
     *
     * @param retryAction retry action for the error type
     */
    override fun showRetry(
        retryAction: suspend () -> Unit
    ) {
        errorDialog.setValue(ErrorDialogs.connectionRetryDialog(
            {
                // retryAction suspends, so it runs in viewModelScope and is cancelled together
                // with the view model.
                viewModelScope.launch {
                    retryAction() // Retry the payment using PaymentRepository.
                }
            },
            {
                errorDialog.postValue(null)
                dismissEvents.postValue(null)
            })
        )
    }

    /**
     * Shows the given error dialog, or hides it when null.
     */
    override fun showError(errorModel: PayPalUiState?) {
        errorDialog.setValue(errorModel)
    }

    /**
     * Requests an alias for the entered card and stores it as the saved payment method.
     */
    suspend fun createAlias() {
        val model = transactionModel
        // When an alias request is present it replaces any existing payment with one built from
        // its fields, with an amount of 0 and an empty price description.
        val aliasRequest = model.aliasRequest
        if (aliasRequest != null) {
            model.payment = Payment(
                0,
                aliasRequest.currencyCode,
                aliasRequest.merchantId,
                aliasRequest.refno,
                aliasRequest.refno2,
                aliasRequest.refno3,
                ""
            )
        }
        // Both must be set by now; a null throws NullPointerException before any request is sent,
        // which the init block's generic catch turns into the invalid card dialog.
        val request = model.payment!!
        val card = model.card!!
        val headers = model.paymentSettings.customParams
        val client = ServiceLocator.networking
        val response = client.performRequest(
            CardAliasRequest(client, request.merchantId, card, headers),
            "Unable to request card alias."
        ) as MaskedCard
        // Stored before the saved method, so a failure in a later step can still report this
        // transaction id. The alias gateway's uppTransactionId is MaskedCard's third field; an
        // answer without one keeps the transaction's id.
        response.expiry?.let { model.transactionId = it }
        model.savedPaymentMethod =
            SavedCard(card.type, response.alias, card.expiryDate, response.maskedNumber, card.cardholder)
    }

    /**
     * Creates the alias if needed and starts the payment flow.
     */
    suspend fun start() {
        // Only a model without a created alias sends the alias request; the payment flow starts in
        // both cases.
        if (transactionModel.savedPaymentMethod == null) {
            createAlias()
        }
        flowController.start()
    }

    /**
     * A web process has to be displayed for the payment method.
     */
    override fun onWebProcess(paymentMethodWebProcess: PaymentMethodForm) {
        webProcessEvents.setValue(paymentMethodWebProcess)
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this block has to
     * stay below every property it uses, including [flowController].
     */
    init {
        // With neither a saved alias nor an entered card there is nothing to send, so the flow
        // completes without any request.
        if (transactionModel.selectedSavedPaymentMethod != null || transactionModel.card != null) {
            viewModelScope.launch { process() }
        } else {
            completeEvent.postValue(null)
        }
    }

    /** A card entered in the form: its alias is requested and the flow starts. */
    suspend fun onCardChanged() {
        process()
    }

    private suspend fun process() {
        processing.setValue(true)
        // The catches go from most to least specific; the last one also receives every
        // exception not matched above.
        try {
            start()
        } catch (e: SSLException) {
            errorDialog.postValue(
                DismissableErrorModel(
                    StringResourceIds.datatrans_sdk_error_title_generic,
                    StringResourceIds.datatrans_sdk_error_message_no_secure_connection
                ) {
                    errorDialog.postValue(null)
                    dismissEvents.postValue(null)
                }
            )
        } catch (e: RepositoryException) {
            errorDialog.postValue(ErrorDialogs.connectionDismissDialog {
                errorDialog.postValue(null)
                dismissEvents.postValue(null)
            })
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            val backendException = (e as? BackendException)
            // Prefers the id reported by the backend, otherwise the one createAlias stored
            // if it got that far.
            val transactionId = backendException?.transactionId ?: transactionModel.transactionId

            // The error reaches the app only when the user dismisses the dialog;
            // selectedPaymentMethod must be set by then.
            val dismiss: () -> Unit = {
                errorDialog.postValue(null)
                transactionErrors.postValue(
                    AuthenticationException(
                        e,
                        transactionModel.paymentMethodType!!,
                        transactionId
                    )
                )
            }

            // A saved payment method was used
            if (transactionModel.selectedSavedPaymentMethod != null) {
                // A saved alias gets the payment error title, a newly entered card the
                // registration failure title.
                errorDialog.postValue(DismissableErrorModel(
                    StringResourceIds.datatrans_sdk_error_title_payment,
                    StringResourceIds.datatrans_sdk_error_message_invalid_credit_card,
                    dismiss
                ))
            } else {
                errorDialog.postValue(DismissableErrorModel(
                    StringResourceIds.datatrans_sdk_error_title_registration_failed,
                    StringResourceIds.datatrans_sdk_error_message_invalid_credit_card,
                    dismiss
                ))
            }
        }
    }
}
