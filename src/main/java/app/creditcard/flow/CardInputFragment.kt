package app.creditcard.flow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.creditcard.flow.form.CardFormFragment
import app.payment.observers.CallbackDispatcher
import app.payment.observers.FragmentStateObserver
import app.payment.observers.InputFieldObserver
import app.payment.observers.PaymentResultObserver
import app.payment.ui.CardFlowViewModel
import app.payment.ui.CardInputObserver
import payment.support.replaceFragmentWithSlide
import resources.LayoutIds

class CardInputFragment : Fragment() {
    // Shared with the parent fragment when there is one, otherwise with the activity
    private val cardFlowViewModel: CardFlowViewModel by viewModels(ownerProducer = { parentFragment ?: requireActivity() })
    /**
     * Scoped to this fragment alone, unlike cardFlowViewModel, so its state is dropped when this
     * fragment is finally removed.
     */
    private val inputViewModel: CardInputViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(LayoutIds.dtpl_flow_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Navigation events matter only for the full card entry path; the stored-card path skips
        // straight to the form.
        if (!inputViewModel.hasCvvOnlyCard()) {
            inputViewModel.navigationEvents.observe(viewLifecycleOwner, FragmentStateObserver(this, 1))
        } else {
            // A stored card only needs its CVV, so the form is shown right away
            val childManager = childFragmentManager
            // Uses the child manager so the form lives inside this fragment's view and goes away
            // with it.
            childManager.replaceFragmentWithSlide(CardFormFragment(), null)
        }

        // Bound to the view lifecycle so observers detach when the view is destroyed and attach
        // afresh with the next view.
        inputViewModel.selectedCard.observe(viewLifecycleOwner, CallbackDispatcher(this, 2))
        inputViewModel.expiryDate.observe(viewLifecycleOwner, InputFieldObserver(this, 1))

        // Cards and button text come from the shared model, so values set through its owner show
        // up here.
        cardFlowViewModel.cards.observe(viewLifecycleOwner, CardInputObserver(this, 0))
        cardFlowViewModel.buttonText.observe(viewLifecycleOwner, PaymentResultObserver(this, 1))
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
