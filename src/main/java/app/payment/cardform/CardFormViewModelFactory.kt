/*
 * Builds the card form's ViewModel from the models and CVV flag given at construction.
 */
package app.payment.cardform

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class CardFormViewModelFactory(
    private val dateModel: DateModel,
    private val cvvModel: CreditCardCVVModel,
    private val cvvRequired: Boolean,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // check throws IllegalStateException when the requested class cannot be assigned a
        // CardFormViewModel, such as any unrelated ViewModel type.
        check(modelClass.isAssignableFrom(CardFormViewModel::class.java))
        return CardFormViewModel(dateModel, cvvModel, cvvRequired) as T
    }
}
