package app.binding

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding
import ch.evtario.mobile.android.view.EvtarioInputEditText
import ch.evtario.mobile.android.view.LoadingButton

/** The payment screen's voucher and comment block (R.id.delivery_instructions), as PaymentFragment.Inflater finds it. */
class DiscountVoucherBinding(
    private val rootView: LinearLayout,
    val discountVoucherMessage: AppCompatTextView,
    val itemDiscountVoucherButton: LoadingButton,
    val itemDiscountVoucherInput: EvtarioInputEditText,
    val paymentCommentToOrderText: EvtarioInputEditText,
    val voucherErrorIcon: AppCompatImageView,
    val voucherSuccessIcon: AppCompatImageView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    /** The views under the names the payment screen's helpers read them by. */
    val voucherInput get() = itemDiscountVoucherInput
    val commentInput get() = paymentCommentToOrderText
    val submitButton get() = itemDiscountVoucherButton
    val progress get() = itemDiscountVoucherButton
}
