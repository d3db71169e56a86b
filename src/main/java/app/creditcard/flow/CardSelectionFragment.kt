package app.creditcard.flow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.di.payment.PaymentEvent
import app.payment.observers.CallbackDispatcher
import app.payment.observers.FragmentStateObserver
import app.payment.observers.PaymentResultObserver
import app.payment.observers.SheetViewModel
import app.payment.observers.TaggedEventObserver
import app.payment.observers.TaggedObserver
import app.payment.observers.TaggedValueObserver
import app.payment.ui.CardFlowViewModel
import app.payment.ui.CardInputObserver
import app.payment.ui.SheetEventObserver
import app.payment.ui.TransactionViewModelFactory
import app.ui.ResourceText
import resources.LayoutIds
import resources.StringResourceIds

class CardSelectionFragment : Fragment() {

    /**
     * Activity scoped, so every fragment in the activity sees the same payment state.
     */
    private val paymentViewModel: PaymentEvent by activityViewModels()

    /**
     * Scoped to this fragment, so a child that asks its parent fragment for CardFlowViewModel gets
     * this same instance.
     */
    private val sharedViewModel: CardFlowViewModel by viewModels()
    private val registrationViewModel: SheetViewModel by activityViewModels()

    /**
     * The factory runs only when the model is first created; a retained model keeps the
     * transaction it was built with.
     */
    private val cardViewModel: CreditCardFlowViewModel by viewModels {
        TransactionViewModelFactory(paymentViewModel.paymentState.transactionModel())
    }

    override fun onStart() {
        super.onStart()
        // Throws IllegalArgumentException on every start when the payment method is missing or is
        // not a credit card.
        require(paymentViewModel.paymentState.paymentMethod?.isCreditCard == true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(LayoutIds.dtpl_flow_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Refilled from the card flow model each time a view is created.
        sharedViewModel.cards.value = cardViewModel.creditCardMethods

        // Registrations confirm without an amount, payments show the localized price
        sharedViewModel.buttonText.value = cardViewModel.transactionModel.let {
            // A registration has no amount, so only payments need payment to be non-null;
            // otherwise the !! throws.
            if (it.registration != null) {
                ResourceText(
                    StringResourceIds.datatrans_sdk_confirm_registration_button, emptyArray()
                )
            } else {
                ResourceText(
                    StringResourceIds.datatrans_sdk_confirm_pay_amount_button,
                    arrayOf(it.payment!!.localizedPriceDescription)
                )
            }
        }

        sharedViewModel.selectedCardEvent.observe(viewLifecycleOwner, CallbackDispatcher(this, 3))

        cardViewModel.completeEvent.observe(viewLifecycleOwner, TaggedObserver(this, 1))
        cardViewModel.screenState.observe(viewLifecycleOwner, TaggedValueObserver(this, 1))
        // Tied to the fragment lifecycle rather than the view's, so these observers stay
        // registered while no view exists.
        cardViewModel.transactionErrors.observe(this, TaggedEventObserver(this, 1))
        cardViewModel.transactionUpdates.observe(this, SheetEventObserver(this, 0))
        cardViewModel.processing.observe(viewLifecycleOwner, CardInputObserver(this, 1))
        cardViewModel.dismissEvents.observe(this, PaymentResultObserver(this, 2))
        cardViewModel.webProcessEvents.observe(this, FragmentStateObserver(this, 2))
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
