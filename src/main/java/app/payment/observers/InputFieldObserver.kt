/*
 * Uses the same dispatch pattern as the other observers, with its own mapping of index to screen.
 * Indices 0 to 8 are handled explicitly, and any other index goes to
 * PCIPTokenizationRequestSheetActivity. The numbering does not line up across observers: index 3
 * here means PaymentRequestFragment, while in FragmentStateObserver it means CardFormFragment.
 */
package app.payment.observers

import androidx.lifecycle.Observer
import app.creditcard.flow.CardInputFragment
import app.payment.core.card.form.CardFormFragment
import app.payment.core.method.googlepay.PaymentRequestFragment
import app.payment.klarna.KlarnaPaymentFragment
import app.payment.core.method.pairing.PairingFragment
import app.payment.core.method.redirect.RedirectPaymentFragment
import app.payment.core.method.melrivel.MelrivelPayment
import app.payment.core.method.wallet.WalletFlowFragment
import app.payment.core.transaction.AppPlFragment
import ch.datatrans.payment.bottomsheet.tokenization.PCIPTokenizationRequestSheetActivity
import ch.datatrans.payment.exception.TransactionException

/**
 * Shared LiveData observer; [caseIndex] selects which screen [target] is and how the value is handled.
 */
class InputFieldObserver(val target: Any?, val caseIndex: Int): Observer<Any?> {
    override fun onChanged(it: Any?) {
        when (caseIndex){

            0 -> with(target as AppPlFragment){
                // The nullable cast lets a null UI state through to the handler.
                AppPlFragment.onUiStateChanged(this, it as PayPalUiState?)
            }
            1 -> with(target as CardInputFragment){
                // This is a non-null cast, so a null emission throws instead of being forwarded.
                cardFormFragmentViewModel.cvv.k(it as String)
            }
            2 -> with(target as CardFormFragment){
                // Same non-null cast, and each emission overwrites whatever text is currently in
                // the field.
                dateInput.setText(it as String)
            }
            3 -> with(target as PaymentRequestFragment){
                paymentEvent.reportError(viewModel.paymentStrategy,
                    it as TransactionException
                )
            }
            4 -> with(target as KlarnaPaymentFragment){
                // The value is ignored; the emission alone triggers authorization.
                KlarnaPaymentFragment.authorizePayment(this)
            }
            5 -> with(target as PairingFragment) {
                paymentEvent.start(viewModel.paymentStrategy)
            }
            6 -> with(target as WalletFlowFragment) {
                // A non-null state is shown and a null state clears the sheet, so null is a
                // meaningful value here.
                val state = it as PayPalUiState?
                if(state != null) {
                    sheetViewModel.showState(state)
                } else sheetViewModel.clearState()
            }

            7 -> with(target as MelrivelPayment) {
                paymentEvent.start(viewModel.paymentStrategy)
            }
            8 -> with(target as RedirectPaymentFragment){
                // The value is ignored, and any emission closes the sheet.
                sheetViewModel.requestClose()
            }

            else -> {
                // Reached by every index outside 0 to 8.
                PCIPTokenizationRequestSheetActivity.showError(
                    target as PCIPTokenizationRequestSheetActivity, it as PayPalUiState?
                )
            }
        }
    }
}
