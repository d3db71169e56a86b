/*
 * Shows the observed card in the sheet's toolbar as its type logo plus the last four characters of
 * its masked number, such as "•••• 1234".
 */
package app.payment.cardform

import androidx.lifecycle.Observer

import ch.datatrans.payment.paymentmethods.CvvOnlyCard

import app.payment.observers.SheetViewModel
import payment.lib.ui.card.form.CardFormFragment

class CardViewObserver(private val fragment: CardFormFragment, private val cardView: SheetViewModel) : Observer<Any?> {
    override fun onChanged(card: Any?) {
        // Any value other than a CvvOnlyCard, null included, throws ClassCastException here.
        card as CvvOnlyCard
        val lastFour = card.maskedCardNumber.takeLast(4)
        cardView.setToolbarTitle(fragment.titleWithLogo(card.type.logo, "•••• $lastFour"))
    }

}
