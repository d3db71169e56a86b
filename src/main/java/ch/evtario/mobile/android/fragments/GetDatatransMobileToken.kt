/*
 * Fetches a Datatrans mobile token for the order from the view model and wraps it in a Transaction
 * whose callbacks go to this fragment. It then starts the transaction on the hosting activity.
 * Every option, including the Google Pay config, is set before startTransaction, which comes last.
 */
package ch.evtario.mobile.android.fragments

import ch.datatrans.payment.api.Transaction
import ch.datatrans.payment.api.TransactionRegistry
import ch.datatrans.payment.paymentmethods.GooglePayConfig
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.evtario.mobile.android.BuildConfig
import ch.evtario.mobile.android.R

suspend fun PaymentFragment.getDatatransMobileToken(orderId: String, amount: Int, paymentMethod: String, saveCard: Boolean, cardAlias: String?) {
    val dtResponse = paymentViewModel.getDatatransTokenForOrder(orderId, amount, paymentMethod, saveCard, cardAlias)
    val transaction = Transaction(dtResponse.mobileToken.orEmpty())
    transaction.listener = this
    // Testing mode is on only when the build flavor equals "staging", ignoring case.
    transaction.options.isTesting = BuildConfig.FLAVOR.uppercase() == "staging".uppercase()
    transaction.options.appCallbackScheme = "ch.evtario.mobile.android"
    transaction.options.isUseCertificatePinning = true


    // Only "google_pay_payment" gets a GooglePayConfig, limited to Mastercard, American Express
    // and Visa and labelled with the app name string.
    if (paymentMethod == "google_pay_payment"){
        val googlePayConfig = GooglePayConfig.Builder(
            listOf(
                PaymentMethodType.MASTER_CARD,
                PaymentMethodType.AMERICAN_EXPRESS,
                PaymentMethodType.VISA
            ),
            getString(R.string.android_global_app_name)
        ).build()
        transaction.options.setGooglePayConfig(googlePayConfig)
    }

    TransactionRegistry.startTransaction(requireActivity(), transaction)

}
