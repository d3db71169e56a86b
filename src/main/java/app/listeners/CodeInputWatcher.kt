/*
 * Copies the watched text into the card-scan form's expiry only when it is exactly four characters
 * that parse as an Int.
 */
package app.listeners

import android.text.Editable
import android.text.TextWatcher
import app.payment.cardscan.CardScanViewModel

class CodeInputWatcher(val host: CardScanViewModel) : TextWatcher {
    override fun beforeTextChanged(
        sequence: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {
    }

    override fun onTextChanged(
        sequence: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
    }

    override fun afterTextChanged(editable: Editable?) {
        val content = editable.toString()
        // For example, "1225" is stored, while "122" or "12/2" leave the previous expiry.
        if (content.toIntOrNull() != null && content.length == 4) {
            host.formModels().dateModel.expiry = content
        }
    }
}
