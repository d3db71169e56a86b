/*
 * Keeps the voucher in the payment state in step with the voucher field as the user types.
 */
package ch.evtario.mobile.android.fragments

import android.text.Editable
import android.text.TextWatcher

import app.binding.DiscountVoucherBinding

class VoucherTextWatcher(binding: DiscountVoucherBinding,  fragment: PaymentFragment) : TextWatcher {
    private val binding: DiscountVoucherBinding
    private val fragment: PaymentFragment

    init {
        this.binding = binding
        this.fragment = fragment
    }

    /**
     * Each change calls applyUnderlineStyle on the same field that PaymentVoucherExceptionHandler
     * marks with applyErrorStyle. It then stores the field's full text as the voucher.
     */
    override fun onTextChanged(inputText: CharSequence, i: Int, i2: Int, i3: Int) {
        binding.voucherInput.applyUnderlineStyle()
        val text = binding.voucherInput.text
        fragment.paymentState.voucher = text.toString()
    }

    override fun beforeTextChanged(oldText: CharSequence, i: Int, i2: Int, i3: Int) {
    }

    override fun afterTextChanged(editable: Editable) {
    }
}
