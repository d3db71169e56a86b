/*
 * Handles a discount voucher submit. Empty input only styles the field as an error. Otherwise the
 * keyboard is hidden and a main-thread coroutine shows progress, applies the voucher through the
 * view model, rebuilds the list and shows a green success message.
 */
package ch.evtario.mobile.android.fragments

import app.binding.DiscountVoucherBinding
import ahoy.setVisibleOrGone
import ch.evtario.mobile.android.R
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class DiscountVoucherAction(private val binding: DiscountVoucherBinding, private val fragment: PaymentFragment) : () -> Unit {
    override fun invoke() {
        // A null text makes this comparison false, so null input takes the submit branch rather
        // than the error branch.
        if (binding.itemDiscountVoucherInput.text?.isEmpty() == true) {
            binding.itemDiscountVoucherInput.applyErrorStyle()
            binding.voucherSuccessIcon.setVisibleOrGone(true)
            binding.voucherErrorIcon.setVisibleOrGone(true)
        } else {
            fragment.hideKeyboard(binding.itemDiscountVoucherInput)
            val handler = PaymentVoucherExceptionHandler(binding, fragment)
            // Each submit gets a new scope. Exceptions thrown by the view model go to the voucher
            // exception handler, and SupervisorJob keeps one failed child from cancelling the
            // scope.
            CoroutineScope(Dispatchers.Main + SupervisorJob() + handler).launch {
                binding.submitButton.setIsInProgress(true)
                fragment.paymentViewModel.updateVoucher()
                fragment.recreateRecycleView()
                with(binding) {
                    discountVoucherMessage.text = fragment.getString(R.string.common_payment_success_voucher)
                    discountVoucherMessage.setTextColor(
                        ContextCompat.getColor(
                            fragment.requireContext(),
                            R.color.global_text_green
                        )
                    )
                    discountVoucherMessage.setVisibleOrGone(false)
                    voucherSuccessIcon.setVisibleOrGone(false)
                    voucherErrorIcon.setVisibleOrGone(true)
                    // Progress is reset here only when every step above completes without
                    // throwing.
                    binding.submitButton.setIsInProgress(false)
                }
            }
        }
    }
}
