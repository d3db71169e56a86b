/*
 * Acts as one Observer whose type number picks how a changed value is applied: each branch casts
 * target to a specific fragment or activity class, casts the value to the type that branch
 * expects, then pushes it into that owner's view model, session, view or handler. The casts are
 * unchecked, so each type must be paired with a target of the matching class or the first change
 * throws ClassCastException. Types outside 0 to 10 fall to the tokenization sheet branch.
 */
package app.payment.observers

import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.creditcard.flow.CardInputFragment
import app.creditcard.flow.CardSelectionFragment
import app.payment.core.card.cvv.CardFormFragment
import app.payment.core.common.SheetActivity
import app.payment.core.common.SheetFragment
import app.payment.core.methods.confirmation.ConfirmationFragment
import app.payment.klarna.KlarnaPaymentFragment
import app.paypal.flow.PayPalFlowFragment
import app.payment.core.methods.transaction.TransactionFragment
import app.melrivel.flow.MelrivelFlowFragment
import app.cyrazo.flow.CyrazoFlowFragment
import ch.datatrans.payment.bottomsheet.tokenization.PCIPTokenizationRequestSheetActivity
import ch.datatrans.payment.exception.TransactionException
import ch.datatrans.payment.paymentmethods.Card
import kotlinx.coroutines.launch

/**
 * Forwards an observed value to the owner selected by [type].
 */
class CallbackDispatcher(val target: Any?, val type: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (type) {
            // Types 0 and 1 pass a nullable Boolean loading flag to the owner's static handler.
            0 -> SheetActivity.onLoadingChanged(target as SheetActivity, value as Boolean?)
            1 -> SheetFragment.onLoadingChanged(target as SheetFragment, value as Boolean?)
            2 -> {
                val fragment = target as CardInputFragment
                val viewModel = fragment.cardViewModel
                viewModel.selectedCard.k(value as Card)
            }
            3 -> {
                val fragment = target as CardSelectionFragment
                val card = value as Card?
                val session = fragment.viewModel.session
                // A null card leaves the session's allowed method types untouched but still clears
                // selectedCard. onCardChanged is launched in viewModelScope only after the session
                // is updated, so it sees the new card.
                if (card != null) {
                    session.setPaymentMethodTypes(listOf(card.type))
                }
                session.selectedCard = card
                val viewModel = fragment.viewModel
                viewModel.viewModelScope.launch { viewModel.onCardChanged() }
            }
            4 -> {
                val fragment = target as CardFormFragment
                fragment.cvvInput.setText(value as String)
            }
            5 -> (target as ConfirmationFragment).viewModel.confirm()
            6 -> {
                val fragment = target as KlarnaPaymentFragment
                val state = value as PayPalUiState?
                if (state != null) {
                    // Only the first non-null state turns loading off. isFirstState then stays
                    // false, so later states go straight to showState. A null state clears what is
                    // shown.
                    if (fragment.isFirstState) {
                        fragment.isFirstState = false
                        fragment.viewModel.isLoading.k(false)
                    }
                    fragment.viewModel.showState(state)
                } else {
                    fragment.viewModel.clearState()
                }
            }
            7 -> {
                val fragment = target as PayPalFlowFragment
                // The observed value is ignored, and the shared view model gets the session before
                // bind is called.
                fragment.sharedViewModel.setSession(fragment.viewModel.session)
                fragment.sharedViewModel.bind(fragment.viewModel)
            }
            8 -> {
                val fragment = target as TransactionFragment
                fragment.errorHandler.onError(fragment.viewModel.session, value as TransactionException)
            }
            9 -> {
                val fragment = target as MelrivelFlowFragment
                val token = value as String?
                val melrivelFragment = fragment.melrivelFragment
                val viewModel = fragment.viewModel
                val activity = fragment.requireActivity()
                // The child fragment is given its listener, token and host, and has isFinished
                // reset, before it is added under the melrivel_fragment tag for each emitted
                // token.
                melrivelFragment.listener = viewModel
                melrivelFragment.token = token
                melrivelFragment.hostActivity = activity
                melrivelFragment.isFinished = false
                activity.fragmentManager.beginTransaction().add(melrivelFragment, "melrivel_fragment").commit()
            }
            10 -> {
                val fragment = target as CyrazoFlowFragment
                val state = value as PayPalUiState?
                if (state != null) {
                    fragment.viewModel.showState(state)
                } else {
                    fragment.viewModel.clearState()
                }
            }
            else -> PCIPTokenizationRequestSheetActivity.a(target as PCIPTokenizationRequestSheetActivity, value as Card?)
        }
    }
}
