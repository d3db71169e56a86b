/*
 * Runs a Google Pay payment. On construction it checks the transaction's Google Pay configuration
 * and then either reports an error, reuses a saved Google Pay method, or posts a
 * PaymentDataRequest. The activity result is fed to handleGooglePayResult, which extracts the
 * tokenization token into walletToken and then runs StartWalletRequestJob in viewModelScope.
 * googlePayHelper is built with this instance, and the GooglePayListener overrides turn its
 * callbacks into LiveData updates. Failures appear first as a dialog in flowState, and that
 * dialog's action then emits the exception on errors.
 */
package app.googlepay.flow

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.payment.observers.PayPalUiState
import app.payment.model2.TransactionModel
import app.repository.PaymentRepository
import app.ui.SingleLiveEvent
import ch.datatrans.payment.exception.AuthenticationException
import ch.datatrans.payment.exception.BackendException
import ch.datatrans.payment.exception.GooglePayTransactionException
import ch.datatrans.payment.exception.TechnicalException
import ch.datatrans.payment.exception.TransactionException
import ch.datatrans.payment.paymentmethods.GooglePayCustomerInfo
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.datatrans.payment.paymentmethods.SavedPaymentMethod
import com.google.android.gms.common.api.Status
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.gson.Gson
import kotlinx.coroutines.launch
import listener.GooglePayListener
import org.json.JSONException
import org.json.JSONObject
import payment.support.ErrorDialogs
import request.PaymentDataRequestBuilder
import web.AuthResult
import webloading.PaymentMethodForm

class GooglePayFlowViewModel(
    internal val transactionModel: TransactionModel
) : ViewModel(), GooglePayListener {

    // Events
    val paymentDataRequests = SingleLiveEvent<PaymentDataRequest>()
    /**
     * These Unit events are fired by assigning null, because only the emission matters.
     */
    val readyEvents = SingleLiveEvent<Unit>()
    val walletRequestEvents = SingleLiveEvent<Unit>()
    val errors = SingleLiveEvent<TransactionException>()

    // Views
    val flowState = MutableLiveData<PayPalUiState?>()
    val loading = MutableLiveData<Boolean>()
    val results = SingleLiveEvent<AuthResult>()

    /**
     * Set only from a successful Google Pay result, immediately before startWalletRequest is
     * called.
     */
    internal var walletToken: String? = null
    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this exists
     * before the init block below runs.
     */
    internal val googlePayHelper = PaymentRepository(transactionModel, this)

    init {
        // check if Google Pay is configured
        val googlePayConfig = transactionModel.paymentSettings.googlePayConfig
        // A missing config reports an error right away, so an error dialog is the first flowState
        // value.
        if (googlePayConfig == null) {
            reportError(
                String.format("%s payments have to be configured via the TransactionOptions.", "Google Pay")
            )
        } else if (transactionModel.savedPaymentMethod?.type == PaymentMethodType.GOOGLE_PAY) {
            // an alias is already present, so no Google Pay request is needed
            val alias = SavedPaymentMethod(PaymentMethodType.GOOGLE_PAY, "")
            // Readiness is signalled without any payment data request.
            transactionModel.savedPaymentMethod = alias
            readyEvents.value = null
        } else {
            try {
                // A null transactionModel.payment throws NullPointerException here, and the
                // JSONException handler does not catch it.
                paymentDataRequests.postValue(
                    PaymentDataRequest.fromJson(
                        PaymentDataRequestBuilder(googlePayConfig)
                            .build(transactionModel.payment!!)
                            .toString()
                    )
                )
            } catch (e: JSONException) {
                e.printStackTrace()
                reportError()
            }
        }
    }

    /**
     * Appends the code only when it is given: code 8 gives "Google Pay Error, error code: 8", and
     * null gives just the message.
     */
    private fun reportError(message: String = "Google Pay Error", code: Int? = null) {
        reportException(
            TechnicalException(
                "$message${code?.let { ", error code: $it" } ?: ""}",
                null,
                PaymentMethodType.GOOGLE_PAY,
                transactionModel.transactionId
            )
        )
    }

    /**
     * The job is tied to viewModelScope, so it is cancelled when the view model is cleared;
     * StartWalletFunctionRef also calls this for retries.
     */
    internal fun startWalletRequest() {
        viewModelScope.launch {
            StartWalletRequestJob(this@GooglePayFlowViewModel).run()
        }
    }

    override fun onWalletRequested() {
        walletRequestEvents.value = null
    }

    /**
     * Retry restarts the wallet request, and cancel clears the dialog and fires
     * walletRequestEvents.
     */
    override fun showPaymentSheet() {
        flowState.setValue(
            ErrorDialogs.connectionRetryDialog(
                StartWalletFunctionRef(this),
                ResetFlowStateAction(this)
            )
        )
    }

    /**
     * postValue lets listener callbacks arrive from any thread.
     */
    override fun onTransactionError(exception: TransactionException) {
        errors.postValue(exception)
    }

    override fun onTransactionReady(transactionModel: TransactionModel) {
        readyEvents.value = null
    }

    /**
     * The retry launches the suspended action in viewModelScope. The cancel path matches
     * ResetFlowStateAction, but it uses direct value assignment, so it must run on the main
     * thread.
     */
    override fun onRetry(retryAction: suspend () -> Unit) {
        val cancelAction = {
            flowState.value = null
            walletRequestEvents.value = null
        }
        flowState.postValue(
            ErrorDialogs.connectionRetryDialog(
                { viewModelScope.launch { retryAction() } },
                cancelAction
            )
        )
    }

    override fun onSheetState(uiState: PayPalUiState?) {
        flowState.postValue(uiState)
    }

    /**
     * Sets loading before branching on the launcher result code; any code other than the three
     * handled ones throws IllegalStateException.
     */
    suspend fun handleGooglePayResult(resultCode: Int, intent: Intent?) {
        loading.postValue(true)
        when (resultCode) {
            Activity.RESULT_OK -> {
                val paymentData = when {
                    intent != null ->
                        PaymentData.getFromIntent(intent)
                    else -> null
                }

                // A null intent and an intent without PaymentData both end in the generic error.
                if (paymentData == null) {
                    reportError()
                    return
                }

                val paymentInformation = paymentData.toJson()
                // Gson maps the whole PaymentData JSON onto GooglePayCustomerInfo.
                val customerInfo =
                    Gson()
                        .fromJson<GooglePayCustomerInfo>(
                            paymentInformation,
                            GooglePayCustomerInfo::class.java
                        )

                // The callback can reject the customer by throwing GooglePayTransactionException.
                // Token extraction is then skipped, and the dialog's action clears it and emits
                // that exception. setValue requires the caller to be on the main thread.
                try {
                    transactionModel.paymentSettings.googlePayConfig?.customerInfoCallback
                        ?.onCustomerInfoReceived(customerInfo)
                } catch (e: GooglePayTransactionException) {
                    flowState.setValue(
                        ErrorDialogs.genericErrorDialog {
                            flowState.setValue(null)
                            errors.setValue(e)
                        }
                    )
                    return
                }

                // Reads paymentMethodData.tokenizationData.token; a missing level throws
                // JSONException and yields null.
                val paymentToken = try {
                    JSONObject(paymentInformation)
                        .getJSONObject("paymentMethodData")
                        .getJSONObject("tokenizationData")
                        .getString("token")
                } catch (e: JSONException) {
                    e.printStackTrace()
                    null
                }

                if (paymentToken != null) {
                    walletToken = paymentToken
                    startWalletRequest()
                } else {
                    reportError()
                }
            }
            // Cancellation fires the same event as onWalletRequested.
            Activity.RESULT_CANCELED -> walletRequestEvents.value = null
            AutoResolveHelper.RESULT_ERROR -> {
                val status =
                    intent?.getParcelableExtra<Status>(AutoResolveHelper.EXTRA_STATUS)
                // The status code comes from EXTRA_STATUS; with no status the message ends in
                // "error code: -1".
                reportError(code = status?.statusCode ?: -1)
            }
            else -> throw IllegalStateException("Unexpected result from Google Pay request received")
        }
    }

    /**
     * Picks the authentication-failed dialog when a saved method exists, otherwise the
     * registration-failed one. Its action clears flowState and emits the exception. A
     * non-TransactionException is wrapped in AuthenticationException, which carries the
     * BackendException's transactionId, or else the model's.
     */
    internal fun reportException(exception: Exception) {
        val onRetry = {
            flowState.setValue(null)
            errors.setValue(
                when (exception) {
                    is TransactionException -> exception
                    else -> AuthenticationException(
                        exception,
                        PaymentMethodType.GOOGLE_PAY,
                        (exception as? BackendException)?.transactionId
                            ?: transactionModel.transactionId
                    )
                }
            )
        }
        flowState.setValue(
            if (transactionModel.savedPaymentMethod != null) {
                ErrorDialogs.authenticationFailedDialog(onRetry)
            } else {
                ErrorDialogs.registrationFailedDialog(onRetry)
            }
        )
    }

    /**
     * Posting the form into an AuthResult event only compiles if PaymentMethodForm is an
     * AuthResult.
     */
    override fun onWebProcessResult(paymentMethodWebProcess: PaymentMethodForm) {
        results.postValue(paymentMethodWebProcess)
    }
}
