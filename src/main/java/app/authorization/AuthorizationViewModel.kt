/*
 * Runs the authorization step of a payment inside viewModelScope and reports the outcome through
 * four observable fields. authorize sets the loading flag, delegates to doAuthorize, and turns
 * each failure into a dialog model placed in state. doAuthorize chooses between a split request
 * and a full authorize request and posts XML through ServiceLocator.networking. It then writes the
 * returned transaction ID and, when possible, a new saved payment method back into the shared
 * TransactionModel. Observers watch finished for success and errors for a failure the user has
 * dismissed.
 */
package app.authorization

import app.payment.model2.AuthorizationType
import app.payment.model2.TransactionModel
import app.network.requests.AuthorizeRequestBody
import app.network.requests.RepositoryException
import app.network.requests.AuthorizationSplitXmlBlock
import app.network.requests.XmlPostRequest
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.MutableLiveData
import app.di.ServiceLocator
import app.payment.observers.DismissableErrorModel
import app.payment.observers.PayPalUiState
import app.ui.SingleLiveEvent
import ch.datatrans.payment.exception.AuthorizationException
import ch.datatrans.payment.exception.BackendException
import ch.datatrans.payment.exception.TransactionException
import ch.datatrans.payment.exception.TransactionListenerOnSuccessException
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.datatrans.payment.paymentmethods.SavedCard
import ch.datatrans.payment.paymentmethods.SavedPaymentMethod
import ch.datatrans.payment.paymentmethods.SavedSEPA
import javax.net.ssl.SSLException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import org.json.JSONObject
import payment.support.ErrorDialogs
import payment.support.buildXML
import resources.StringResourceIds

class AuthorizationViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Holds the dialog currently on screen, or null when none is shown; each retry or dismiss
     * callback clears it before acting.
     */
    val state = MutableLiveData<PayPalUiState?>()
    /**
     * Receives the wrapped AuthorizationException only after the user dismisses the failure
     * dialog, not at the moment of failure.
     */
    val errors = SingleLiveEvent<TransactionException>()
    val finished = SingleLiveEvent<Unit>()
    /**
     * True from the start of an attempt until its finally block, including attempts that end in a
     * dialog.
     */
    val loading = MutableLiveData<Boolean>()

    /**
     * Launches a new coroutine on each call, so every retry callback below starts an independent
     * attempt with the same model instance.
     */
    fun authorize(model: TransactionModel) {
        viewModelScope.launch {
            try {
                // setValue is usable here because viewModelScope dispatches on the main thread.
                loading.setValue(true)
                doAuthorize(model)
            } catch (ex: SSLException) {
                state.setValue(
                    DismissableErrorModel(
                        StringResourceIds.datatrans_sdk_error_title_generic,
                        StringResourceIds.datatrans_sdk_error_message_no_secure_connection,
                    ) {
                        state.postValue(null)
                        authorize(model)
                    }
                )
            } catch (exception: RepositoryException) {
                // Repository failures only offer a retry, which clears the dialog and calls
                // authorize again.
                state.setValue(ErrorDialogs.connectionRetryOnlyDialog {
                    state.postValue(null)
                    authorize(model)
                })
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (throwable: Exception) {
                // A pending alias request means the user was registering a payment method, which
                // selects the registration dialog below instead of the payment one;
                // paymentMethodType must be set for any failure reaching this branch.
                val isPersistentAlias = model.aliasRequest != null
                val paymentType = model.paymentMethodType!!
                var transactionId = model.transactionId

                val exception: AuthorizationException = when (throwable) {
                    is TransactionListenerOnSuccessException -> throw throwable.cause!! // Rethrow the listener's original exception.
                    is BackendException -> {
                        if (throwable.transactionId != null) {
                            transactionId = throwable.transactionId
                        }

                        AuthorizationException(throwable, paymentType, transactionId)
                    }
                    else -> AuthorizationException(throwable, paymentType, transactionId)
                }

                // In both dialogs the exception reaches errors only from the dismiss callback,
                // after the dialog has been cleared.
                if (isPersistentAlias) {
                    state.postValue(
                        ErrorDialogs.registrationFailedDialog {
                            state.postValue(null)
                            errors.postValue(exception)
                        }
                    )
                } else {
                    state.postValue(
                        DismissableErrorModel(
                            StringResourceIds.datatrans_sdk_error_title_payment,
                            StringResourceIds.datatrans_sdk_error_message_authorize_failed,
                        ) {
                            state.postValue(null)
                            errors.postValue(exception)
                        }
                    )
                }
            } finally {
                // Runs on every outcome, including the rethrown listener exception and
                // cancellation, so the loading flag is reset.
                loading.setValue(false)
            }
        }
    }

    /**
     * Throws on request failure and leaves the translation to authorize; finished is posted only
     * when this returns normally.
     */
    private suspend fun doAuthorize(model: TransactionModel) {
        val savedPaymentMethod = model.savedPaymentMethod

        // No saved method, or a non-card method when aliases are not allowed or the method uses a
        // fake alias, goes to the split endpoint; otherwise the full authorize endpoint is used.
        // For example, a saved card always takes the second branch, and a saved non-card method
        // with allowAlias false takes the first.
        val result = if (savedPaymentMethod == null || (!savedPaymentMethod.type.isCreditCard && (!model.allowAlias || savedPaymentMethod.type.usesFakeAlias))) {

            // With acceptCards set, this branch sends nothing: it signals finished and skips the
            // transaction ID and alias handling below.
            if (model.paymentSettings.acceptCards) {
                finished.postValue(null)
                return
            }

            model.paymentSettings.let {
                val payment = model.payment!!
                // transactionId and payment must already be set here; a missing value throws a
                // NullPointerException that authorize reports through the generic failure dialog.
                val authorizationRequest = SplitAuthorizationRequest(
                    model.transactionId!!,
                    payment.merchantId,
                    payment.refno,
                    payment.refno2,
                    payment.refno3,
                    it.mode,
                    it.customParams,
                    model.comment
                )
                val networking = ServiceLocator.networking
                val url = networking.config.url("XML_authorizeSplit.jsp")
                val metaInformation = networking.metaInformation
                val body = buildXML(AuthorizationSplitXmlBlock(authorizationRequest, metaInformation))
                networking.performRequest(XmlPostRequest(networking, url, body), "Unable to authorize.")
            }
        } else {
            // We need to send the authorize request
            model.paymentSettings.let {
                val payment = model.payment!!
                // The full request uses split mode whenever acceptCards is on, and otherwise uses
                // the configured mode.
                val authEncryptMode = if (it.acceptCards) {
                    AuthorizationType.SPLIT
                } else {
                    it.mode
                }

                val authorizationRequest = AuthorizationRequest(
                    model.transactionId,
                    payment,
                    savedPaymentMethod,
                    authEncryptMode,
                    it.customParams,
                    it.cardData,
                    model.card?.cvv,
                    model.orderNote,
                    it.paymentMethod,
                    it.description,
                    it.klarnaInfo,
                    it.wallet
                )

                val networking = ServiceLocator.networking
                val url = networking.config.url("XML_authorize.jsp")
                val metaInformation = networking.metaInformation

                // Card details are only sent for a saved card.
                var expiryMonth = ""
                var expiryYear = ""
                var cardholder: String? = null
                if (savedPaymentMethod is SavedCard) {
                    val cardExpiryDate = savedPaymentMethod.cardExpiryDate
                    // A saved card without an expiry date is sent with empty month and year
                    // strings.
                    if (cardExpiryDate != null) {
                        expiryMonth = cardExpiryDate.formattedMonth
                        expiryYear = cardExpiryDate.formattedYear
                    }
                    cardholder = savedPaymentMethod.cardholder
                }
                // Only a SEPA method contributes a bank code; every other type passes null.
                val bankCode = (savedPaymentMethod as? SavedSEPA)?.bankCode

                val body = buildXML(
                    AuthorizeRequestBody(
                        payment,
                        savedPaymentMethod,
                        expiryMonth,
                        expiryYear,
                        metaInformation,
                        authorizationRequest,
                        bankCode,
                        cardholder
                    )
                )
                networking.performRequest(XmlPostRequest(networking, url, body), "Unable to authorize.")
            }
        }

        /* Common part of all authorization requests.
         *
         * Store the returned transaction ID.
         */
        result.tag?.let {
            // A response without a tag leaves the existing transaction ID unchanged.
            model.transactionId = it
        }

        /* If there is no saved payment method yet, create one from the returned parameters.
         */
        if (model.savedPaymentMethod == null) {
            // Only the split branch can arrive here with a null saved method, because the other
            // branch requires one. A response without an endpoint leaves it null.
            if (result.endpoint != null) {
                val type = model.paymentMethodType!!
                val boncardType = model.boncardType

                /* Create a new saved payment method from the returned parameters.
                 * Add the payment method identifier if the parameters lack one.
                 */
                val newParameters = result.parameters.toMutableMap()
                // For example, returned parameters {aliasCC=X} for type T gain paymentMethod set
                // to T's identifier, while a paymentMethod value already returned is kept.
                if (!newParameters.containsKey("paymentMethod")) {
                    newParameters["paymentMethod"] = type.identifier
                }

                // boncardType is attached only for BONCARD payments; for any other type it is
                // dropped even when set.
                val boncardParameter = boncardType?.takeIf {
                    type == PaymentMethodType.BONCARD
                }

                // Without an aliasCC entry no saved method is created, and savedPaymentMethod is
                // assigned null, which it already was.
                val newResult = if (newParameters["aliasCC"] != null) {
                    val parameters: Map<String, String> = if (boncardParameter != null) {
                        newParameters + ("boncardType" to boncardParameter.name)
                    } else {
                        newParameters
                    }
                    SavedPaymentMethod.create(JSONObject(parameters).toString())
                } else {
                    null
                }
                model.savedPaymentMethod = newResult
            }
        }

        // Reached only after a request; the acceptCards early exit posts finished separately.
        finished.postValue(null)
    }
}
