package ch.datatrans.payment.bottomsheet

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import android.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.authorization.AuthorizationViewModel
import app.payment.model2.TransactionModel
import app.payment.observers.DismissableErrorModel
import app.payment.observers.PayPalUiState
import app.payment.observers.RetryState
import app.payment.observers.RetryableErrorModel
import app.ui.ErrorMessage
import ch.datatrans.payment.api.TransactionRegistry
import ch.datatrans.payment.api.TransactionSuccess
import ch.datatrans.payment.exception.TransactionException
import ch.datatrans.payment.paymentmethods.SavedCard
import ch.datatrans.payment.paymentmethods.SavedPaymentMethod
import ch.evtario.mobile.android.R
import resources.StringResourceIds
import ui.initialtransaction.InitialTransactionViewModel

/**
 * The payment sheet: starts the transaction from its mobile token, offers the methods the gateway
 * gave (a saved card first), authorises the one chosen and hands the result to the app's listener.
 */
class TransactionSheetActivity : AppCompatActivity() {
    val model = TransactionModel()

    internal val initialViewModel: InitialTransactionViewModel by viewModels {
        viewModelFactory { initializer { InitialTransactionViewModel(application, model) } }
    }
    val authorizationViewModel: AuthorizationViewModel by viewModels()

    lateinit var methods: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val transaction = TransactionRegistry.transaction ?: return finish()
        setContentView(R.layout.dtpl_transaction_sheet)
        methods = findViewById(R.id.dtpl_methods)
        model.mobileToken = transaction.mobileToken
        model.paymentSettings.googlePayConfig = transaction.options.googlePayConfig

        initialViewModel.uiState.observe(this) { showDialog(it) }
        initialViewModel.completedTransaction.observe(this) { showMethods(it) }
        initialViewModel.exception.observe(this) { finishWithError(it) }
        initialViewModel.finishEvent.observe(this) { finish() }
        authorizationViewModel.state.observe(this) { showDialog(it) }
        authorizationViewModel.errors.observe(this) { finishWithError(it) }
        authorizationViewModel.finished.observe(this) { finishWithSuccess() }
    }

    /**
     * The saved methods the transaction may be paid with, the one the merchant chose first; a tap
     * authorises with it.
     */
    private fun showMethods(model: TransactionModel) {
        methods.removeAllViews()
        findViewById<TextView>(R.id.dtpl_title).setText(StringResourceIds.datatrans_sdk_saved_method_selection_title)
        val saved = listOfNotNull(model.selectedSavedPaymentMethod.takeIf { model.useSavedMethod }) + model.savedPaymentMethods
        saved.distinct().forEach { method ->
            methods.addView(Button(this).apply {
                text = methodTitle(method)
                setOnClickListener {
                    model.savedPaymentMethod = method
                    isEnabled = false
                    authorizationViewModel.authorize(model)
                }
            })
        }
    }

    private fun methodTitle(method: SavedPaymentMethod): String {
        val title = method.type.title.resolve(this)
        val masked = (method as? SavedCard)?.maskedCardNumber ?: return title
        return getString(StringResourceIds.datatrans_sdk_accessibility_payment_method_ending_in, title, masked.takeLast(4))
    }

    private fun showDialog(state: PayPalUiState?) {
        if (state == null) return
        val message = when (val text = state.message) {
            is ErrorMessage -> text.resolve(this)
            else -> getString(text as Int)
        }
        val builder = AlertDialog.Builder(this).setTitle(state.title).setMessage(message).setCancelable(false)
        when (state) {
            is DismissableErrorModel -> builder.setPositiveButton(StringResourceIds.datatrans_sdk_error_alert_ok) { _, _ -> state.dismissAction() }
            is RetryableErrorModel -> builder
                .setPositiveButton(StringResourceIds.datatrans_sdk_error_alert_retry) { _, _ -> state.retryAction() }
                .setNegativeButton(StringResourceIds.datatrans_sdk_error_alert_cancel) { _, _ -> state.cancelAction() }
            is RetryState -> builder.setPositiveButton(StringResourceIds.datatrans_sdk_error_alert_retry) { _, _ -> state.retryAction() }
        }
        builder.show()
    }

    private fun finishWithSuccess() {
        val success = TransactionSuccess(model.transactionId!!, model.paymentMethodType!!, model.savedPaymentMethod)
        TransactionRegistry.transaction?.listener?.onTransactionSuccess(success)
        finish()
    }

    private fun finishWithError(exception: TransactionException) {
        TransactionRegistry.transaction?.listener?.onTransactionError(exception)
        finish()
    }
}
