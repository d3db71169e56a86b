/*
 * Copies the comment field into the payment fragment's state on every text change.
 */
package ch.evtario.mobile.android.fragments

import android.text.Editable
import android.text.TextWatcher

import app.binding.DiscountVoucherBinding

class CommentTextWatcher(private val binding: DiscountVoucherBinding, private val fragment: PaymentFragment) : TextWatcher {

    /**
     * The text is read from the binding rather than from the callback arguments, so the state gets
     * the field's full current text.
     */
    override fun onTextChanged(inputText: CharSequence, i: Int, i2: Int, i3: Int) {
        val text = binding.commentInput.text
        fragment.paymentState.comment = text.toString()
    }

    override fun beforeTextChanged(oldText: CharSequence, i: Int, i2: Int, i3: Int) {
    }

    override fun afterTextChanged(editable: Editable) {
    }
}
