/*
 * Routes a LiveData emission to one of several payment screens, chosen by the caseId fixed at
 * construction. Each branch casts the stored target and the emitted value to the types that branch
 * expects. Pairing a caseId with the wrong target or value type therefore fails with
 * ClassCastException on the first emission.
 */
package app.payment.ui

import androidx.lifecycle.Observer
import app.creditcard.flow.CardInputFragment
import app.creditcard.flow.CardSelectionFragment
import app.creditcard.flow.form.CardFormFragment
import app.payment.klarna.KlarnaPaymentFragment
import app.payment.observers.PayPalUiState
import app.payment.samsungpay.SamsungPayFragment
import app.transaction.ui.TransactionFragment
import app.samsungpay.SamsungPayListener
import ch.datatrans.payment.bottomsheet.tokenization.PCIPTokenizationRequestSheetActivity
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import com.samsung.android.sdk.samsungpay.v2.payment.CustomSheetPaymentInfo
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentManager

// Shared observer; caseId selects which target and handling applies.
internal class CardInputObserver(private val target: Any, private val caseId: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        // Any caseId other than 0 to 5, including negatives, falls through to the tokenization
        // sheet branch.
        when (caseId) {
            0 -> {
                val fragment = target as CardInputFragment
                val supportedCreditCards = value as List<PaymentMethodType>
                // cvvLengths receives each supported card's logo in order, with the unknown-card
                // logo appended last; for two supported cards it holds three entries.
                fragment.inputViewModel.cvvLengths.value = supportedCreditCards
                    .map { card -> card.logo } + CardTypeInfo.unknownCardLogo
                fragment.inputViewModel.paymentMethods = supportedCreditCards
            }
            1 -> {
                val fragment = target as CardSelectionFragment
                val show = value as Boolean
                fragment.registrationViewModel.setVisible(show)
            }
            2 -> {
                val fragment = target as CardFormFragment
                // The CVV text is read before the limit changes and written back afterwards, so
                // the current entry is re-applied under the new maximum length.
                val cvvText = fragment.viewModel.cvvState.text
                fragment.cvvInput.setMaxLength(value as Int)
                fragment.cvvInput.setText(cvvText)
            }
            3 -> {
                val fragment = target as KlarnaPaymentFragment
                fragment.viewModel.onTransactionUpdated(fragment.klarnaViewModel.transactionModel)
            }
            4 -> {
                val fragment = target as SamsungPayFragment
                val info = value as CustomSheetPaymentInfo

                // Configuration of payment
                val paymentConfig = fragment.paymentConfig.payment
                // The double-bang throws NullPointerException when no Samsung Pay configuration is
                // present.
                val samsungPayConfig = paymentConfig.settings.samsungPayConfig!!
                val partnerInfo = samsungPayConfig.createPartnerInfo(paymentConfig.settings.rememberCard)

                // Starting library`s payment view
                val paymentManager = PaymentManager(fragment.requireContext(), partnerInfo)
                // The listener gets the same PaymentManager instance that starts the sheet.
                paymentManager.startInAppPayWithCustomSheet(info, SamsungPayListener(fragment, paymentManager))
            }
            5 -> {
                val fragment = target as TransactionFragment
                // A null state clears the flow listener's UI state instead of forwarding one.
                val uiState = value as PayPalUiState?
                if (uiState != null) {
                    fragment.flowListener.onUiState(uiState)
                } else {
                    fragment.flowListener.onUiStateCleared()
                }
            }
            else -> {
                PCIPTokenizationRequestSheetActivity.onLoadingChanged(
                    target as PCIPTokenizationRequestSheetActivity,
                    value as Boolean?
                )
            }
        }
    }
}
