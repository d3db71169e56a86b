package app.creditcard.flow.scan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelLazy
import app.creditcard.flow.CardInputViewModel
import app.creditcard.flow.CardNumberValidator
import app.creditcard.scanner.CardNumberTextHandler
import app.creditcard.scanner.OwnerViewModelFactoryGetter
import app.creditcard.scanner.OwnerViewModelStoreGetter
import app.creditcard.scanner.ParentFragmentGetter
import app.payment.ui.CardTypeInfo
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.evtario.mobile.android.R

/**
 * The card number: the types the transaction accepts are narrowed down by the number's first
 * digits; a number that is complete and valid for its one type goes on to the expiry date and CVV.
 */
class CardScanFragment : Fragment() {
    /** The card entry's state, shared with the card entry around this form. */
    internal val viewModel: CardInputViewModel by ParentFragmentGetter(this).let { owner ->
        ViewModelLazy(CardInputViewModel::class, OwnerViewModelStoreGetter(owner), OwnerViewModelFactoryGetter(owner, this))
    }

    lateinit var numberInput: EditText

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dtpl_card_number, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        numberInput = view.findViewById(R.id.dtpl_card_number)
        numberInput.setText(viewModel.stage.number)
        val handler = CardNumberTextHandler(this)
        numberInput.doAfterTextChanged { it?.let(handler) }
    }

    fun updateCardNumber(cardNumber: String) {
        val digits = cardNumber.filter { it.isDigit() }
        val types = viewModel.paymentMethods.filter { it.acceptsPrefix(digits) }
        val cardType = CardTypeInfo(types)
        val validator = CardNumberValidator(digits, cardType)
        viewModel.stage = validator
        viewModel.cvvLengths.value = cardType.logos
        if (validator.isValid) {
            numberInput.error = null
            viewModel.cardInput.cvvLength = cardType.cvvLength
            viewModel.cvvLength.value = cardType.cvvLength
            viewModel.cvvValid.value = cardType.cvvLength > 0
            viewModel.navigationEvents.value = CardInputViewModel.InputField.DATE_CVV
        } else if ((types.isEmpty() && digits.isNotEmpty()) || digits.length >= cardType.numberLength) {
            // No accepted type starts so, or the number is complete but wrong for its type.
            numberInput.error = getString(validator.hint ?: R.string.datatrans_sdk_incorrect_number_hint)
        } else {
            numberInput.error = null
        }
    }

    /**
     * Whether a card of this type can begin with [digits]: Visa with 4, Mastercard with 51 to 55
     * or 2221 to 2720, American Express with 34 or 37.
     */
    private fun PaymentMethodType.acceptsPrefix(digits: String): Boolean {
        val ranges = when (this) {
            PaymentMethodType.VISA -> listOf(4..4)
            PaymentMethodType.MASTER_CARD -> listOf(51..55, 2221..2720)
            PaymentMethodType.AMERICAN_EXPRESS -> listOf(34..34, 37..37)
            else -> emptyList()
        }
        return ranges.any { range ->
            val width = range.first.toString().length
            if (digits.length >= width) {
                digits.take(width).toInt() in range
            } else {
                // The prefixes that the digits typed so far may still become.
                var scale = 1
                repeat(width - digits.length) { scale *= 10 }
                val lowest = (digits.toIntOrNull() ?: 0) * scale
                lowest <= range.last && lowest + scale - 1 >= range.first
            }
        }
    }
}
