/*
 * Holds the state of the card entry forms and decides where entry begins. If the tokenization
 * captured at construction carries a CVV-only card, its CVV length, validity and expiry text are
 * filled in at once; otherwise a navigation event opens the card-number step. The logo list,
 * payment methods and button text are written by the hosting CardInputFragment.
 */
package app.creditcard.flow

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.payment.cardform.CreditCardCVVModel
import app.payment.cardform.DateModel
import app.payment.ui.CardTypeInfo
import app.ui.ErrorMessage
import app.ui.SingleLiveEvent
import ch.datatrans.payment.api.tokenization.PCIPTokenizationRegistry
import ch.datatrans.payment.paymentmethods.Card
import ch.datatrans.payment.paymentmethods.CvvOnlyCard
import ch.datatrans.payment.paymentmethods.PaymentMethodType

internal class CardInputViewModel : ViewModel() {
    var paymentMethods: List<PaymentMethodType> = emptyList()
    val cardInput = CreditCardCVVModel(cvv = "", cvvLength = 3)

    val inputState = DateModel("")
    var stage: CardNumberValidator = CardNumberValidator.EMPTY

    /**
     * Starts with only the unknown-card logo; the fragment later replaces it with the supported
     * cards' logos followed by that same logo.
     */
    val cvvLengths = MutableLiveData(listOf(CardTypeInfo.unknownCardLogo))
    val validationResult = MutableLiveData<ErrorMessage>()
    val payButtonText = MutableLiveData<ErrorMessage>()

    val cvvLength = MutableLiveData<Int>()
    val cvvValid = MutableLiveData<Boolean>()

    enum class InputField { CARD_NUMBER, DATE_CVV }

    val navigationEvents = SingleLiveEvent<InputField>()

    val selectedCard = MutableLiveData<Card>()
    val expiryDate = MutableLiveData<String>()

    val cvvOnlyCard = MutableLiveData<CvvOnlyCard>()

    /**
     * Read once at construction; hasCvvOnlyCard checks this captured value, not the registry.
     */
    private val tokenization = PCIPTokenizationRegistry.getTokenization()

    fun hasCvvOnlyCard(): Boolean {
        return tokenization?.cvvOnlyCard != null
    }

    /**
     * Runs after the tokenization initializer because it is declared below it; placed above,
     * tokenization would still be null and the card-number path would always be taken.
     */
    init {
        if (!hasCvvOnlyCard()) {
            navigationEvents.value = InputField.CARD_NUMBER
        } else {
            // Only the CVV is asked for; the expiry date comes from the stored card
            val card = tokenization!!.cvvOnlyCard!!
            cvvOnlyCard.value = card
            val cvvL = card.type.cvvLength
            cardInput.cvvLength = cvvL
            cvvLength.value = cvvL
            // A length of 3 gives true, a length of 0 gives false.
            cvvValid.value = cvvL > 0
            // The leading "" makes this string concatenation with no separator, so "05" and "27"
            // would give "0527".
            val date = "" + card.expiryDate.formattedMonth + card.expiryDate.formattedYear
            inputState.text = date
        }
    }
}
