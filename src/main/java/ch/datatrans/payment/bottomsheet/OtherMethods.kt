package ch.datatrans.payment.bottomsheet

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import android.os.Bundle
import app.googlepay.flow.GooglePayFlowViewModel
import app.melrivel.flow.MelrivelFlowViewModel
import ch.melrivel.payment.sdk.MelrivelEnvironment
import payment.melrivel.MelrivelPaymentFragment
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import kotlinx.coroutines.launch
import payment.DeviceDataCollector
import payment.TransactionViewModel
import payment.TransactionViewModelFactory
import app.di.ServiceLocator
import ch.datatrans.payment.exception.AuthenticationException
import ch.datatrans.payment.exception.BackendException
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import app.payment.model2.TransactionModel
import payment.support.ErrorDialogs
import web.PaymentMethodItemListener
import webloading.PaymentMethodForm
import webloading.WebLoadingFragment
import webloading.WebLoadingViewModel

/** Methods paid on their provider's page, in the web process. */
private val WEB_METHODS = setOf(PaymentMethodType.POST_FINANCE_E_FINANCE, PaymentMethodType.POST_FINANCE_CARD, PaymentMethodType.MY_ONE)

/**
 * The sheet's other methods beside the cards: a chosen one starts its own flow; false for a method
 * whose flow the SDK doesn't hold.
 */
internal fun TransactionSheetActivity.startOtherMethod(type: PaymentMethodType): Boolean {
    when (type) {
        PaymentMethodType.GOOGLE_PAY -> startGooglePay()
        PaymentMethodType.PAY_PAL -> startPayPal()
        PaymentMethodType.MELRIVEL -> startMelrivel()
        in WEB_METHODS -> startWebProcess(type)
        else -> return false
    }
    return true
}

/** The answers of the wallet and app-switch methods, which come back as activity results. */
internal fun TransactionSheetActivity.onOtherMethodResult(requestCode: Int, resultCode: Int, data: Intent?) {
    val flows = ViewModelProvider(this)[MethodFlows::class.java]
    when (requestCode) {
        GOOGLE_PAY_REQUEST -> flows.googlePay?.let { flow -> lifecycleScope.launch { flow.handleGooglePayResult(resultCode, data) } }
    }
}

/** The flows the sheet started, kept with it for their activity results. */
internal class MethodFlows : ViewModel() {
    var googlePay: GooglePayFlowViewModel? = null
}

/** Google Pay answers the sheet under this request code. */
private const val GOOGLE_PAY_REQUEST = 3333

/**
 * Google Pay: its flow builds the payment request, which the device's Google Pay sheet answers
 * (onOtherMethodResult); the wallet's token goes to the gateway's wallet service, then the
 * transaction is authorised. Cancelled in Google Pay, the sheet's method list stays for another
 * choice.
 */
private fun TransactionSheetActivity.startGooglePay() {
    val previousType = model.paymentMethodType
    model.paymentMethodType = PaymentMethodType.GOOGLE_PAY
    model.savedPaymentMethod = null
    val flow = ViewModelProvider(this, viewModelFactory { initializer { GooglePayFlowViewModel(model) } })
        .get("google-pay-" + System.nanoTime(), GooglePayFlowViewModel::class.java)
    ViewModelProvider(this)[MethodFlows::class.java].googlePay = flow
    flow.paymentDataRequests.observe(this) { request -> request?.let { loadPaymentData(it) } }
    flow.readyEvents.observe(this) { authorizationViewModel.authorize(model) }
    flow.walletRequestEvents.observe(this) { model.paymentMethodType = previousType }
    flow.errors.observe(this) { finishWithError(it) }
    flow.flowState.observe(this) { showDialog(it) }
}

/** Opens the device's Google Pay sheet for the request; it answers under GOOGLE_PAY_REQUEST. */
private fun TransactionSheetActivity.loadPaymentData(request: PaymentDataRequest) {
    val paymentsClient = Wallet.getPaymentsClient(
        this,
        Wallet.WalletOptions.Builder()
            .setEnvironment(if (model.isSandbox.value) WalletConstants.ENVIRONMENT_TEST else WalletConstants.ENVIRONMENT_PRODUCTION)
            .build()
    )
    AutoResolveHelper.resolveTask(paymentsClient.loadPaymentData(request), this, GOOGLE_PAY_REQUEST)
}

/**
 * Opens the method's payment page in the web process. Its success authorises the transaction (the
 * gateway knows the page's payment), its error ends the transaction with the gateway's error, and
 * its cancel leaves the sheet's method list for another choice.
 */
private fun TransactionSheetActivity.startWebProcess(type: PaymentMethodType, extra: Map<String, String> = emptyMap()) {
    val previousType = model.paymentMethodType
    model.paymentMethodType = type
    model.savedPaymentMethod = null
    val listener = object : PaymentMethodItemListener {
        override fun onResult(result: String?, parameters: Map<String, String>) {
            result?.let { model.transactionId = it }
            authorizationViewModel.authorize(model)
        }

        override fun onError(e: Exception) {
            showDialog(ErrorDialogs.authenticationFailedDialog {
                finishWithError(AuthenticationException(e, type, (e as? BackendException)?.transactionId ?: model.transactionId))
            })
        }

        override fun onFinished() {
            model.paymentMethodType = previousType
        }
    }
    ViewModelProvider(this)[WebLoadingViewModel::class.java].webProcess =
        PaymentMethodForm(ServiceLocator.webRequestFactory.paymentPage(model, type, extra), type, listener, true)
    WebLoadingFragment().show(supportFragmentManager, "WEB_FRAGMENT")
}

/**
 * PayPal: its flow asks the gateway for a token for this payment, then PayPal's page (in the web
 * process) gets the token and the device data that Magnes collects for it.
 */
private fun TransactionSheetActivity.startPayPal() {
    val previousType = model.paymentMethodType
    model.paymentMethodType = PaymentMethodType.PAY_PAL
    model.savedPaymentMethod = null
    val flow = ViewModelProvider(this, TransactionViewModelFactory(model)).get("paypal-" + System.nanoTime(), TransactionViewModel::class.java)
    flow.tokenEvent.observe(this) { token ->
        val deviceData = DeviceDataCollector.collectDeviceData(this, token)
        startWebProcess(PaymentMethodType.PAY_PAL, listOfNotNull("token" to token, deviceData?.let { "deviceData" to it }).toMap())
    }
    flow.stateLiveData.observe(this) { showDialog(it) }
    flow.exceptionEvent.observe(this) { finishWithError(it) }
    flow.completeEvent.observe(this) { model.paymentMethodType = previousType }
}

/**
 * Melrivel, an app-switch wallet: its flow gets the gateway's token for the payment, the app
 * switch (MelrivelPaymentFragment) hands it to the Melrivel app and reads the app's result. Paid,
 * the transaction is authorised; back without paying, the method list stays; no app, the code's
 * own error dialog, then MELRIVELNotInstalledException to the app.
 */
private fun TransactionSheetActivity.startMelrivel() {
    val previousType = model.paymentMethodType
    model.paymentMethodType = PaymentMethodType.MELRIVEL
    model.savedPaymentMethod = null
    val flow = ViewModelProvider(this, viewmodel.TransactionViewModelFactory(model))
        .get("melrivel-" + System.nanoTime(), MelrivelFlowViewModel::class.java)
    flow.tokenEvent.observe(this) { token -> switchToMelrivel(flow, token, isPayment = true) }
    flow.transactionIdEvent.observe(this) { token -> switchToMelrivel(flow, token, isPayment = false) }
    flow.paymentCompleted.observe(this) { authorizationViewModel.authorize(model) }
    flow.cancelEvent.observe(this) { model.paymentMethodType = previousType }
    flow.clearErrorEvent.observe(this) { model.paymentMethodType = previousType }
    flow.errorEvent.observe(this) { finishWithError(it) }
    flow.stateLiveData.observe(this) { showDialog(it) }
}

@Suppress("DEPRECATION")
private fun TransactionSheetActivity.switchToMelrivel(flow: MelrivelFlowViewModel, code: String, isPayment: Boolean) {
    val appSwitch = MelrivelPaymentFragment()
    appSwitch.resultHandler = flow
    appSwitch.code = code
    appSwitch.isPayment = isPayment
    appSwitch.arguments = Bundle().apply {
        putString("melrivel_environment", (if (model.isSandbox.value) MelrivelEnvironment.INT else MelrivelEnvironment.PROD).getName())
    }
    fragmentManager.beginTransaction().add(appSwitch, "MELRIVEL_APP_SWITCH").commit()
}
