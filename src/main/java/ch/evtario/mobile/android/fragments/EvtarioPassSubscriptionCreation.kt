/*
 * Creates an Evtario Pass subscription on the server, then starts a Datatrans payment for it. The
 * subscription response gives the id kept on the fragment and the reference number that, with the
 * plan total in minor units, requests a mobile token. That token opens a Transaction set up for
 * Google Pay with three card types, whose results come back to this fragment.
 */
package ch.evtario.mobile.android.fragments

import ch.datatrans.payment.api.Transaction
import ch.datatrans.payment.api.TransactionRegistry
import ch.datatrans.payment.paymentmethods.GooglePayConfig
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.evtario.mobile.android.api.DatatransMobileTokenBody
import java.math.BigDecimal
import java.util.Locale

suspend fun EvtarioPassSubscriptionFragment.createEvtarioPassSubscription() {
  val api = viewModel.profileRepository.api
  val response = api.createEvtarioPassSubscriptionAsync(getPaidSubscriptionBody()).await()
  // Kept on the fragment so checkSubscriptionStatus can poll this subscription after payment.
  subscriptionId = response.id

  // The total as the shop writes it: through a Double, "53.40" became 53.39999... and 5339 minor units.
  val price = selectedPlan?.total?.toBigDecimal() ?: BigDecimal.ZERO
  // Minor units: 53.40 times 100 gives 5340; toInt drops any leftover fraction, and a missing plan
  // gives 0.
  val paymentAmount = (price * BigDecimal(100)).toInt()

  val tokenBody = DatatransMobileTokenBody()
  // A missing reference number is sent as "0".
  DatatransMobileTokenBody.fillRequest(tokenBody, response.refNumber ?: "0", paymentAmount, "all_available_payment_methods", true)
  val paymentResponse = mainViewModel().cartRepository.ordersApi.getDatatransTokenAsync(tokenBody).await()

  val transaction = Transaction(paymentResponse.mobileToken ?: "")
  transaction.setListener(this)
  transaction.options.isTesting = "obfuscateProduction".uppercase(Locale.ROOT).contains("staging".uppercase(Locale.ROOT))
  transaction.options.appCallbackScheme = "ch.evtario.mobile.android"
  transaction.options.useCertificatePinning = true

  val googlePayConfig = GooglePayConfig.Builder(
    listOf(
      PaymentMethodType.MASTER_CARD,
      PaymentMethodType.AMERICAN_EXPRESS,
      PaymentMethodType.VISA
    ),
    getString(ch.evtario.mobile.android.R.string.android_global_app_name)).build()

  transaction.options.googlePayConfig = googlePayConfig
  TransactionRegistry.startTransaction(requireActivity(), transaction)
  onLoadingChanged(false)
}
