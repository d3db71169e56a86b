/*
 * Forwards observed values to the card-scan screen: kind 0 sets the input text from a String, and
 * any other kind toggles menu item visibility.
 */
package app.listeners

import androidx.lifecycle.Observer
import app.payment.cardscan.CardScanViewModel

class ObserverAdapter(
    val target: CardScanViewModel,
    val kind: Int
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                target.input.setText(value as String)
            }
            else -> {
                target.menuItem?.isVisible = value as Boolean
            }
        }
    }
}
