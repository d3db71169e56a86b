package app.listeners

import android.text.Editable
import android.text.TextWatcher
import app.payment.cardscan.CardScanViewModel

class TextInputWatcher(val host: CardScanViewModel) : TextWatcher {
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
        // Empty text and any text that parses as an Int are stored. Values beyond Int range are
        // ignored, so the previous cvv is kept.
        if (content.isEmpty() || content.toIntOrNull() != null) {
            host.formModels().cvvModel.cvv = content
        }
    }
}
