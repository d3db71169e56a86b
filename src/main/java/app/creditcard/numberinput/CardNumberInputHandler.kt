/*
 * Copies edited text into the view model's CVV model and text holder, clears field errors once the
 * CVV is valid, and rechecks whether the form can be submitted.
 */
package app.creditcard.numberinput

import android.text.Editable
import app.creditcard.flow.form.CardFormFragment

class CardNumberInputHandler(private val fragment: CardFormFragment) : (Editable) -> Unit {
    override fun invoke(input: Editable) {
        val viewModel = fragment.viewModel
        val cvvText = viewModel.cvvText
        // Skips all work when the text already equals the stored value.
        if (input.toString() != cvvText.value) {
            val cvv = input.toString()
            val cvvModel = viewModel.cvvModel
            cvvModel.cvv = cvv
            cvvText.value = input.toString()
            if (cvvModel.isValid) {
                viewModel.showFieldErrors(false)
            }
            viewModel.updateCanSubmit()
        }
    }
}
