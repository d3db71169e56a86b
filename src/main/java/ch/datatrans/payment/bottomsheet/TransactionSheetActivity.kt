package ch.datatrans.payment.bottomsheet

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import android.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.authorization.AuthorizationViewModel
import app.creditcard.flow.CardSelectionFragment
import app.payment.model2.TransactionModel
import app.payment.observers.DismissableErrorModel
import app.payment.observers.PayPalUiState
import app.payment.observers.RetryState
import app.payment.observers.RetryableErrorModel
import app.payment.observers.SheetViewModel
import app.payment.sheet.PaymentEvent
import app.payment.ui2.PaymentMethodSelectionFragment
import app.payment.ui2.SavedMethodSelectionFragment
import app.transaction.PaymentMethodsViewModel
import app.transaction.TransactionViewModelFactory
import app.ui.ErrorMessage
import ch.datatrans.payment.api.TransactionRegistry
import ch.datatrans.payment.api.TransactionSuccess
import ch.datatrans.payment.exception.ModuleMissingException
import ch.datatrans.payment.exception.TransactionException
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.evtario.mobile.android.R
import resources.StringResourceIds
import ui.initialtransaction.InitialTransactionViewModel

/**
 * The payment sheet: starts the transaction from its mobile token, then shows the SDK's own
 * screens: the saved methods or the method list, and the chosen method's flow (the card entry for
 * cards). A saved method, or a card once it has its alias, is authorised here, and the result goes
 * to the app's listener.
 */
class TransactionSheetActivity : AppCompatActivity() {
    val model = TransactionModel()

    internal val initialViewModel: InitialTransactionViewModel by viewModels {
        viewModelFactory { initializer { InitialTransactionViewModel(application, model) } }
    }
    val authorizationViewModel: AuthorizationViewModel by viewModels()
    internal val methodsViewModel: PaymentMethodsViewModel by viewModels { TransactionViewModelFactory(model) }
    internal val paymentEvent: PaymentEvent by viewModels()
    internal val sheetViewModel: SheetViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val transaction = TransactionRegistry.transaction ?: return finish()
        setContentView(R.layout.dtpl_transaction_sheet)
        model.mobileToken = transaction.mobileToken
        model.paymentSettings.googlePayConfig = transaction.options.googlePayConfig
        paymentEvent.transactionModel = model

        initialViewModel.uiState.observe(this) { showDialog(it) }
        initialViewModel.completedTransaction.observe(this) { showMethods() }
        initialViewModel.exception.observe(this) { finishWithError(it) }
        initialViewModel.finishEvent.observe(this) { finish() }
        authorizationViewModel.state.observe(this) { showDialog(it) }
        authorizationViewModel.loading.observe(this) { showLoading(it) }
        authorizationViewModel.errors.observe(this) { finishWithError(it) }
        authorizationViewModel.finished.observe(this) { finishWithSuccess() }

        // The methods' own screens report here: a chosen row, the next step, the transaction a
        // flow made ready for authorisation or its error, its progress, dialog and close.
        methodsViewModel.selectionEvent.observe(this) { _ -> onMethodSelected() }
        paymentEvent.events.observe(this) { step ->
            when (step) {
                PaymentEvent.Step.PAYMENT_METHOD_SELECTION -> show(PaymentMethodSelectionFragment())
                else -> startMethod(model.paymentMethodType!!)
            }
        }
        paymentEvent.transactionUpdates.observe(this) { authorizationViewModel.authorize(it) }
        paymentEvent.transactionErrors.observe(this) { finishWithError(it) }
        sheetViewModel.visible.observe(this) { showLoading(it) }
        sheetViewModel.state.observe(this) { showDialog(it) }
        sheetViewModel.finishEvent.observe(this) { _ -> finish() }
    }

    /**
     * The first screen once the transaction is known: its saved methods (the one the merchant
     * named among them), else the chosen method's flow when the transaction has one (a single
     * method, or cards only), else the list of its methods.
     */
    private fun showMethods() {
        showLoading(false)
        model.selectedSavedPaymentMethod?.takeIf { model.useSavedMethod && it !in model.savedPaymentMethods }?.let {
            model.savedPaymentMethods = listOf(it) + model.savedPaymentMethods
        }
        when {
            model.isSavedPaymentAvailable -> show(SavedMethodSelectionFragment())
            model.paymentMethodType != null -> paymentEvent.proceed()
            else -> {
                paymentEvent.waitingForMethodSelection = true
                show(PaymentMethodSelectionFragment())
            }
        }
    }

    /** A row of a method list was chosen: a saved method is authorised, a new one starts its flow. */
    private fun onMethodSelected() {
        val saved = model.selectedSavedPaymentMethod
        if (saved != null) {
            model.savedPaymentMethod = saved
            authorizationViewModel.authorize(model)
        } else {
            startMethod(model.paymentMethodType!!)
        }
    }

    /** Starts the flow of a method that isn't saved: cards are entered in the card flow, the others run their own. */
    private fun startMethod(type: PaymentMethodType) {
        when {
            type.isCreditCard -> show(CardSelectionFragment())
            startOtherMethod(type) -> Unit
            else -> finishWithError(ModuleMissingException(type))
        }
    }

    private fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.dtpl_container, fragment).commit()
    }

    private fun showLoading(visible: Boolean?) {
        findViewById<TextView>(R.id.dtpl_title).visibility = if (visible == true) View.VISIBLE else View.GONE
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        onOtherMethodResult(requestCode, resultCode, data)
    }

    internal fun showDialog(state: PayPalUiState?) {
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

    internal fun finishWithSuccess() {
        val success = TransactionSuccess(model.transactionId!!, model.paymentMethodType!!, model.savedPaymentMethod)
        TransactionRegistry.transaction?.listener?.onTransactionSuccess(success)
        finish()
    }

    internal fun finishWithError(exception: TransactionException) {
        TransactionRegistry.transaction?.listener?.onTransactionError(exception)
        finish()
    }
}
