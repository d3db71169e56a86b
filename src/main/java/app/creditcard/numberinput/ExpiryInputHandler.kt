/*
 * Normalises expiry input as it is typed, then stores the result in the view model's date model
 * and text holder, clears field errors once the date is valid, and rechecks whether the form can
 * be submitted.
 */
package app.creditcard.numberinput

import android.text.Editable
import app.creditcard.flow.form.CardFormFragment

import app.payment.cardform.CardFormViewModel

class ExpiryInputHandler(private val fragment: CardFormFragment) : (Editable) -> Unit {
    override fun invoke(input: Editable) {
        val viewModel = fragment.viewModel
        val dateText = viewModel.dateText
        if (input.toString() != dateText.value) {
            // A month starts with 0 or 1, so a single digit above 1 gets a leading zero
            if (input.length == 1 && input[0] != '1' && input[0] != '0') {
                // For example, typing "5" yields "05".
                input.insert(0, "0")
            }
            // No month above 12
            if (input.length == 2 && input[0] == '1' && input[1] >= '3') {
                // For example, "13" becomes "1".
                input.delete(1, 2)
            }
            // From the third character on, isValidDateInput decides, and a rejected newest
            // character at length 3 or 4 is dropped.
            if (input.length == 3 && !CardFormViewModel.isValidDateInput(input)) {
                input.delete(2, 3)
            }
            if (input.length == 4 && !CardFormViewModel.isValidDateInput(input)) {
                input.delete(3, 4)
            }
            val date = input.toString()
            val dateModel = viewModel.dateModel
            dateModel.text = date
            dateText.value = input.toString()
            if (dateModel.isValid) {
                viewModel.showFieldErrors(false)
            }
            viewModel.updateCanSubmit()
        }
    }
}
