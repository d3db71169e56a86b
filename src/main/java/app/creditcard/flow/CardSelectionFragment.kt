/*
 * Runs the credit-card step of a payment or registration and connects its view models. onStart
 * insists that the transaction's method is a credit card. onViewCreated feeds the card methods and
 * button text into the fragment-scoped CardFlowViewModel, and forwards the card view model's
 * errors, updates, progress and dismissal to the activity-scoped view models. A completeEvent adds
 * CardInputFragment as a child, and the card chosen there comes back through selectedCardEvent to
 * become the transaction's card.
 */
package app.creditcard.flow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import app.payment.observers.SheetViewModel
import app.payment.sheet.PaymentEvent
import app.payment.ui.CardFlowViewModel
import app.payment.ui.TransactionViewModelFactory
import app.ui.ResourceText
import ch.datatrans.payment.paymentmethods.Card
import ch.evtario.mobile.android.R
import kotlinx.coroutines.launch
import resources.StringResourceIds

class CardSelectionFragment : Fragment() {

    private val paymentViewModel: PaymentEvent by activityViewModels()

    /**
     * Scoped to this fragment, so the child CardInputFragment, which asks its parent fragment for
     * the owner, gets this same instance.
     */
    private val sharedViewModel: CardFlowViewModel by viewModels()
    private val registrationViewModel: SheetViewModel by activityViewModels()

    private val cardViewModel: CreditCardFlowViewModel by viewModels {
        TransactionViewModelFactory(paymentViewModel.transactionModel)
    }

    override fun onStart() {
        super.onStart()
        // Throws IllegalArgumentException on each start where the method type is null or not a
        // credit card.
        require(paymentViewModel.transactionModel.paymentMethodType?.isCreditCard == true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dtpl_flow_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both values are set before the child exists; it still receives them because observers
        // get the latest value when they register.
        sharedViewModel.cards.value = cardViewModel.creditCardMethods

        // Registrations confirm without an amount, payments show the localized price
        sharedViewModel.buttonText.value = cardViewModel.transactionModel.let {
            // An alias request picks the registration text; otherwise payment must be non-null or
            // the !! throws.
            if (it.aliasRequest != null) {
                ResourceText(
                    StringResourceIds.datatrans_sdk_confirm_registration_button
                )
            } else {
                ResourceText(
                    StringResourceIds.datatrans_sdk_confirm_pay_amount_button,
                    it.payment!!.localizedPriceDescription
                )
            }
        }

        sharedViewModel.selectedCardEvent.observe(viewLifecycleOwner) { onCardSelected(it) }

        // Nothing to process yet: the card is entered first.
        cardViewModel.completeEvent.observe(viewLifecycleOwner) { _ -> showCardInput() }
        cardViewModel.errorDialog.observe(viewLifecycleOwner) { state ->
            if (state != null) registrationViewModel.showState(state) else registrationViewModel.clearState()
        }
        // Tied to the view's lifecycle, so these observers are removed when the view is
        // destroyed.
        cardViewModel.transactionErrors.observe(viewLifecycleOwner) { paymentViewModel.onTransactionError(it) }
        cardViewModel.transactionUpdates.observe(viewLifecycleOwner) { paymentViewModel.onTransactionUpdated(it) }
        cardViewModel.processing.observe(viewLifecycleOwner) { registrationViewModel.setVisible(it) }
        cardViewModel.dismissEvents.observe(viewLifecycleOwner) { _ ->
            registrationViewModel.setVisible(false)
            registrationViewModel.requestClose()
        }
    }

    private fun showCardInput() {
        // Skips the transaction when a child already fills the container, so a repeated
        // completeEvent keeps the current entry form.
        if (childFragmentManager.findFragmentById(R.id.container) == null) {
            childFragmentManager.beginTransaction().replace(R.id.container, CardInputFragment()).commit()
        }
    }

    /** The entered card becomes the transaction's only method and its alias is requested. */
    private fun onCardSelected(card: Card?) {
        val session = cardViewModel.transactionModel
        // A null card leaves the available methods as they are but still clears the session's
        // card.
        if (card != null) {
            session.setAvailableMethods(listOf(card.type))
        }
        session.card = card
        // Launched in the view model's scope, so it is not cancelled when this view is destroyed.
        cardViewModel.viewModelScope.launch { cardViewModel.onCardChanged() }
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
