/*
 * Starts the Cyrazo redirect and turns flow-controller callbacks into LiveData for the fragment.
 * The PaymentFlowController built here reports failures and retry requests back to this class as
 * its ErrorHandler. Each callback puts a dialog model into state, and the dialog's actions clear
 * state before they emit errorEvent or completeEvent or run a retry. startRedirect launches the
 * redirect action on the controller's launcher, which is scoped to viewModelScope.
 */
package app.cyrazo.flow

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.di.ServiceLocator
import dalrevik.RedirectUrlStartAction
import app.sdk.core.model.TransactionModel
import ch.datatrans.payment.exception.AuthenticationException
import ch.datatrans.payment.exception.BackendException
import ch.datatrans.payment.exception.TechnicalException
import ch.datatrans.payment.exception.TransactionException
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import controller.ErrorHandler
import controller.PaymentFlowController
import app.ui.SingleLiveEvent
import app.payment.observers.DismissableErrorModel
import app.scope.AsyncHandler
import app.scope.ScopedLauncher
import support.VippsFlowParams

/**
 * Construction requires transactionModel.session to be non-null, because paymentFlow is built
 * during initialization with a non-null assertion.
 */
internal class CyrazoFlowViewModel(
    val transactionModel: TransactionModel,
    savedStateHandle: SavedStateHandle
) : ViewModel(), ErrorHandler, AsyncHandler {

    val urlEvent = SingleLiveEvent<String>()
    val completeEvent = SingleLiveEvent<Unit>()
    val errorEvent = SingleLiveEvent<TransactionException>()
    /**
     * This holds the dialog model currently on screen, or null when no dialog is shown.
     */
    val state = MutableLiveData<DismissableErrorModel?>()

    override fun onError(e: Exception) {
        // This action is handed to the dialog rather than run here. It hides the dialog and then
        // publishes the error.
        val action = {
            state.value = null
            errorEvent.value = if (e is TechnicalException) {
                e
            } else {
                val unwrappedThrowable = e as? BackendException
                // For example, a BackendException carrying its own transactionId is wrapped with
                // that id. Any other non-technical exception falls back to the transaction model's
                // id.
                val tnxId = unwrappedThrowable?.transactionId ?: transactionModel.transactionId
                AuthenticationException(e, PaymentMethodType.CYRAZO, tnxId)
            }
        }
        // A non-null amount shows the authentication-failed dialog, and a null amount shows the
        // registration-failed dialog.
        state.value = if (transactionModel.amount != null) {
            ServiceLocator.networking.authenticationFailedDialog(action)
        } else {
            ServiceLocator.networking.registrationFailedDialog(action)
        }
    }

    override fun onRetryAfterError(retry: () -> Unit) {
        // This dialog offers only a retry, which clears the dialog before it runs retry.
        state.value = ServiceLocator.networking.connectionRetryOnlyDialog {
            state.value = null
            retry.invoke()
        }
    }

    override fun onRetryAuthentication(retry: () -> Unit) {
        // retry goes to the dialog unchanged. The second action clears the dialog and posts
        // completeEvent, so the fragment finishes instead of retrying.
        state.value = ServiceLocator.networking.noSecureConnectionDialog(retry) {
            state.value = null
            completeEvent.postValue(Unit)
        }
    }

    override fun onRetryTransaction(retry: () -> Unit) {
        state.value = ServiceLocator.networking.connectionRetryDialog(retry) {
            state.value = null
            completeEvent.postValue(Unit)
        }
    }

    // region CyrazoFlow
    private val paymentFlow = PaymentFlowController(
            ScopedLauncher(viewModelScope, this),
            this,
            transactionModel.session!!,
            transactionModel.options,
            PaymentMethodType.CYRAZO
    )

    fun startRedirect(isAppInstalled: Boolean) {
        val params = VippsFlowParams(transactionModel.options.appCallbackScheme!! + "://", isAppInstalled)
        paymentFlow.launcher.launch(RedirectUrlStartAction(paymentFlow, params, null))
    }
    // endregion

}
