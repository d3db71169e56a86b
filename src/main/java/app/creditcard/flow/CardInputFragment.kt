package app.creditcard.flow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.creditcard.flow.form.CardFormFragment
import app.creditcard.flow.scan.CardScanFragment
import app.payment.ui.CardFlowViewModel
import app.payment.ui.CardTypeInfo
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.evtario.mobile.android.R

class CardInputFragment : Fragment() {
    // Shared with the parent fragment when there is one, otherwise with the activity
    internal val cardFlowViewModel: CardFlowViewModel by viewModels(ownerProducer = { parentFragment ?: requireActivity() })
    /**
     * Scoped to this fragment alone, unlike cardFlowViewModel, so its state is dropped when this
     * fragment is finally removed.
     */
    internal val inputViewModel: CardInputViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dtpl_flow_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Navigation events matter only for the full card entry path; the stored-card path skips
        // straight to the form.
        if (!inputViewModel.hasCvvOnlyCard()) {
            inputViewModel.navigationEvents.observe(viewLifecycleOwner) { showInput(it) }
        } else {
            // A stored card only needs its CVV, so the form is shown right away
            // Uses the child manager so the form lives inside this fragment's view and goes away
            // with it.
            childFragmentManager.beginTransaction().replace(R.id.container, CardFormFragment()).commit()
        }

        // Bound to the view lifecycle so observers detach when the view is destroyed and attach
        // afresh with the next view.
        inputViewModel.selectedCard.observe(viewLifecycleOwner) { cardFlowViewModel.selectedCardEvent.value = it }

        // Cards and button text come from the shared model, so values set through its owner show
        // up here.
        cardFlowViewModel.cards.observe(viewLifecycleOwner) { supportedCreditCards ->
            // cvvLengths receives logos, one per supported card, with the unknown-card logo
            // always appended last.
            inputViewModel.cvvLengths.value = supportedCreditCards.map { card -> card.logo } + CardTypeInfo.unknownCardLogo
            inputViewModel.paymentMethods = supportedCreditCards
        }
        cardFlowViewModel.buttonText.observe(viewLifecycleOwner) { inputViewModel.payButtonText.value = it }
    }

    /** The card number first, then the expiry date and CVV; each a new form. */
    private fun showInput(field: CardInputViewModel.InputField) {
        val fragment = when (field) {
            CardInputViewModel.InputField.CARD_NUMBER -> CardScanFragment()
            CardInputViewModel.InputField.DATE_CVV -> CardFormFragment()
        }
        childFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
