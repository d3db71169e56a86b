package app.creditcard.flow.form

import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.autofill.AutofillManager
import android.widget.Button
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelLazy
import app.creditcard.flow.CardInputViewModel
import app.creditcard.numberinput.CardNumberInputHandler
import app.creditcard.numberinput.ExpiryInputHandler
import app.creditcard.numberinput.OwnerViewModelFactoryGetter
import app.creditcard.numberinput.OwnerViewModelStoreGetter
import app.creditcard.numberinput.ParentFragmentGetter
import app.payment.cardform.CardFormViewModel
import app.payment.cardform.CardFormViewModelFactory
import ch.datatrans.payment.paymentmethods.Card
import ch.datatrans.payment.paymentmethods.CardExpiryDate
import ch.evtario.mobile.android.R

/**
 * The expiry date and CVV of the card whose number was entered; the pay button, enabled once both
 * are valid, hands the card to the card entry.
 */
class CardFormFragment : Fragment() {
    /** The card entry's state, shared with the card entry around this form. */
    internal val inputViewModel: CardInputViewModel by ParentFragmentGetter(this).let { owner ->
        ViewModelLazy(CardInputViewModel::class, OwnerViewModelStoreGetter(owner), OwnerViewModelFactoryGetter(owner, this))
    }

    internal val viewModel: CardFormViewModel by viewModels {
        CardFormViewModelFactory(inputViewModel.inputState, inputViewModel.cardInput, inputViewModel.cardInput.cvvLength > 0)
    }

    lateinit var dateInput: EditText
    lateinit var cvvInput: EditText
    lateinit var cvvContainer: View
    lateinit var payButton: Button

    internal fun getVm() = inputViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dtpl_card_form, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dateInput = view.findViewById(R.id.dtpl_card_expiry)
        cvvInput = view.findViewById(R.id.dtpl_card_cvv)
        cvvContainer = view.findViewById(R.id.dtpl_cvv_container)
        payButton = view.findViewById(R.id.dtpl_card_pay)

        dateInput.setText(viewModel.dateText.value)
        cvvInput.setText(viewModel.cvvText.value)
        val expiryHandler = ExpiryInputHandler(this)
        dateInput.doAfterTextChanged { it?.let(expiryHandler) }
        val cvvHandler = CardNumberInputHandler(this)
        cvvInput.doAfterTextChanged { it?.let(cvvHandler) }

        viewModel.canSubmit.observe(viewLifecycleOwner) { payButton.isEnabled = it == true }
        viewModel.dateErrorEvent.observe(viewLifecycleOwner) { _ -> dateInput.error = getString(R.string.datatrans_sdk_expiry_date) }
        viewModel.cvvErrorEvent.observe(viewLifecycleOwner) { _ -> cvvInput.error = getString(R.string.datatrans_sdk_cvv) }
        inputViewModel.cvvValid.observe(viewLifecycleOwner) { cvvContainer.visibility = if (it) View.VISIBLE else View.GONE }
        inputViewModel.cvvLength.observe(viewLifecycleOwner) { length ->
            // The current CVV text is read before the length limit changes so it can be set back
            // afterwards.
            val cvvText = cvvInput.text.toString()
            cvvInput.filters = arrayOf(InputFilter.LengthFilter(length))
            cvvInput.setText(cvvText)
        }
        inputViewModel.payButtonText.observe(viewLifecycleOwner) { payButton.text = it?.resolve(requireContext()) }
        payButton.setOnClickListener { onPayClicked(payButton) }
    }

    private fun onPayClicked(submitButton: Button) {
        submitButton.isEnabled = false
        // Re-enable the button after a short delay to avoid double submission
        submitButton.postDelayed({ submitButton.isEnabled = true }, 400)

        val vm = getVm()
        val cvvModel = vm.cardInput
        // CVV-only mode submits just the CVV string. Otherwise a full Card is built from the
        // number, the expiry and the CVV.
        if (vm.hasCvvOnlyCard()) {
            // Ensure that it was fully entered
            check(cvvModel.isValid)
            vm.expiryDate.value = cvvModel.cvv
        } else {
            val action = vm.inputState
            // Ensure that it was fully entered
            check(action.isValid && cvvModel.isValid)
            val cardNumberModel = vm.stage
            // The expiry text is four digits: the first two are the month, the last two the year,
            // so "1130" gives 11 and 30.
            val paymentMethod = Card(
                cardNumberModel.cardType.cardType!!,
                cardNumberModel.number,
                CardExpiryDate(action.text.take(2).toInt(), action.text.takeLast(2).toInt()),
                cvvModel.cvv,
                null
            )
            vm.selectedCard.value = paymentMethod
        }

        // Force the autocomplete framework to consolidate and remember form data
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            submitButton.context.getSystemService(AutofillManager::class.java)?.commit()
        }
    }
}
