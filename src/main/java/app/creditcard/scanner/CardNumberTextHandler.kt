/*
 * Forwards edited card number text to the scan fragment only when it differs from the number
 * already held in the view model's stage.
 */
package app.creditcard.scanner

import android.text.Editable
import app.creditcard.flow.scan.CardScanFragment

class CardNumberTextHandler(private val fragment: CardScanFragment) : (Editable) -> Unit {
    override fun invoke(input: Editable) {
        val cardNumber = input.toString()
        if (cardNumber != fragment.viewModel.stage.number) {
            fragment.updateCardNumber(cardNumber)
        }
    }
}
