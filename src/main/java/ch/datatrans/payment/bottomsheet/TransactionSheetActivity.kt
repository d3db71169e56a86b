package ch.datatrans.payment.bottomsheet

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import android.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.authorization.AuthorizationViewModel
import app.creditcard.flow.CardNumberValidator
import app.di.ServiceLocator
import app.network.requests.CardAliasRequest
import app.network.requests.RepositoryException
import app.payment.cardform.CardFormViewModel
import app.payment.cardform.CreditCardCVVModel
import app.payment.cardform.DateModel
import app.payment.model2.TransactionModel
import app.payment.observers.DismissableErrorModel
import app.payment.observers.PayPalUiState
import app.payment.observers.RetryState
import app.payment.observers.RetryableErrorModel
import app.payment.ui.CardTypeInfo
import app.payment2.MaskedCard
import app.ui.ErrorMessage
import ch.datatrans.payment.api.TransactionRegistry
import ch.datatrans.payment.api.TransactionSuccess
import ch.datatrans.payment.exception.AuthenticationException
import ch.datatrans.payment.exception.TransactionException
import ch.datatrans.payment.paymentmethods.Card
import ch.datatrans.payment.paymentmethods.CardExpiryDate
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.datatrans.payment.paymentmethods.SavedCard
import ch.datatrans.payment.paymentmethods.SavedPaymentMethod
import ch.evtario.mobile.android.R
import javax.net.ssl.SSLException
import kotlinx.coroutines.launch
import payment.support.ErrorDialogs
import resources.StringResourceIds
import ui.initialtransaction.InitialTransactionViewModel

/**
 * The payment sheet: starts the transaction from its mobile token, offers the methods the gateway
 * gave (a saved card first, then the card types), takes a new card (the card form's checks, then an
 * alias from the gateway), authorises and hands the result to the app's listener.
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
        model.paymentMethodTypes.filter { it.isCreditCard }.forEach { type ->
            methods.addView(Button(this).apply {
                text = type.title.resolve(context)
                setOnClickListener { showCardForm(type) }
            })
        }
        addOtherMethods(model)
    }

    /** The card form for the chosen card type: number, expiry (MMYY) and CVV. */
    private fun showCardForm(type: PaymentMethodType) {
        model.paymentMethodType = type
        findViewById<TextView>(R.id.dtpl_title).setText(StringResourceIds.datatrans_sdk_credit_card_number_input_title)
        methods.visibility = View.GONE
        findViewById<View>(R.id.dtpl_card_form).visibility = View.VISIBLE
        findViewById<Button>(R.id.dtpl_card_pay).apply {
            text = getString(StringResourceIds.datatrans_sdk_confirm_pay_amount_button, model.payment!!.localizedPriceDescription)
            setOnClickListener { payWithCard(type) }
        }
    }

    /**
     * Checks the card as the card form does (Luhn and length for the type, expiry, CVV length),
     * registers it at the gateway for an alias and authorises with that alias.
     */
    private fun payWithCard(type: PaymentMethodType) {
        val numberField = findViewById<EditText>(R.id.dtpl_card_number)
        val expiryField = findViewById<EditText>(R.id.dtpl_card_expiry)
        val cvvField = findViewById<EditText>(R.id.dtpl_card_cvv)
        val number = numberField.text.filter { it.isDigit() }.toString()
        val validator = CardNumberValidator(number, CardTypeInfo(listOf(type)))
        if (!validator.isValid) {
            numberField.error = getString(validator.hint ?: StringResourceIds.datatrans_sdk_incorrect_number_hint)
            return
        }
        val expiry = expiryField.text.toString()
        val form = CardFormViewModel(DateModel(expiry), CreditCardCVVModel(cvvField.text.toString(), type.cvvLength), true)
        if (form.canSubmit.value != true) {
            if (!form.dateModel.isValid) expiryField.error = getString(StringResourceIds.datatrans_sdk_expiry_date)
            else cvvField.error = getString(StringResourceIds.datatrans_sdk_cvv)
            return
        }
        val card = Card(type, number, CardExpiryDate(expiry.take(2).toInt(), expiry.takeLast(2).toInt()), form.cvvModel.cvv, null)
        findViewById<View>(R.id.dtpl_card_pay).isEnabled = false
        lifecycleScope.launch {
            val networking = ServiceLocator.networking
            try {
                val alias = networking.performRequest(
                    CardAliasRequest(networking, model.payment!!.merchantId, card, LinkedHashMap()), "Unable to request card alias."
                ) as MaskedCard
                model.card = card
                model.savedPaymentMethod = SavedCard(type, alias.alias, card.expiryDate, alias.maskedNumber, card.cardholder)
                authorizationViewModel.authorize(model)
            } catch (e: SSLException) {
                showDialog(DismissableErrorModel(StringResourceIds.datatrans_sdk_error_title_generic, StringResourceIds.datatrans_sdk_error_message_no_secure_connection) { finish() })
            } catch (e: RepositoryException) {
                showDialog(ErrorDialogs.connectionDismissDialog { finish() })
            } catch (e: Exception) {
                showDialog(DismissableErrorModel(StringResourceIds.datatrans_sdk_error_title_registration_failed, StringResourceIds.datatrans_sdk_error_message_invalid_credit_card) {
                    finishWithError(AuthenticationException(e, type, model.transactionId))
                })
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        onOtherMethodResult(requestCode, resultCode, data)
    }

    private fun methodTitle(method: SavedPaymentMethod): String {
        val title = method.type.title.resolve(this)
        val masked = (method as? SavedCard)?.maskedCardNumber ?: return title
        return getString(StringResourceIds.datatrans_sdk_accessibility_payment_method_ending_in, title, masked.takeLast(4))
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
