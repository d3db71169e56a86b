package ch.evtario.mobile.android.fragments

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.c0_2
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.binding.CheckoutBinding
import app.binding.DiscountVoucherBinding
import app.binding.PaymentMethodsBinding
import app.binding.TipsBinding
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.ui.payment.PaymentMethod
import ch.evtario.mobile.android.view.EvtarioInputEditText
import ch.evtario.mobile.android.view.LoadingButton
import ch.evtario.mobile.android.view.PriceView
import ch.evtario.mobile.android.view.SimpleNotificationView
import com.google.android.material.card.MaterialCardView
import functions.TriFunction
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionAdapter
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Lambda

class PaymentFragment {


    // Inflates fragment_payment and binds its views, failing on the first missing one.
    internal object Inflater : FunctionReferenceImpl(
        3,
        CheckoutBinding::class.java,
        "inflate",
        "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Lch/evtario/mobile/android/databinding/FragmentPaymentBinding;",
        0
    ), TriFunction<LayoutInflater, ViewGroup?, Boolean, CheckoutBinding> {
        /**
         * The three parameters match the arity 3 given to FunctionReferenceImpl and the
         * TriFunction type arguments.
         */
        override fun invoke(inflater: LayoutInflater, group: ViewGroup?, attachToParent: Boolean): CheckoutBinding {
            // The layout is inflated with group as parent but not attached, so layout params come
            // from group. Attaching is left to the branch below.
            val view = inflater.inflate(R.layout.fragment_payment, group, false)
            // If attachToParent is true, group must be non-null, or the !! throws a
            // NullPointerException before any lookup runs.
            if (attachToParent) {
                group!!.addView(view)
            }
            // Each lookup below is required. A null from c0_2.f throws at once with the resource
            // name of the missing id, so later ids are never checked.
            val deliveryInstructions = c0_2.f(view, R.id.delivery_instructions)
                ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.delivery_instructions)))
            // These lookups search inside delivery_instructions, not the root. A view with one of
            // these ids elsewhere in the layout does not satisfy them.
            val discountVoucherMessage = c0_2.f(deliveryInstructions, R.id.discount_voucher_message) as AppCompatTextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(deliveryInstructions.resources.getResourceName(R.id.discount_voucher_message)))
            // A view that exists but has another type fails the cast with a ClassCastException,
            // not the NullPointerException used for a missing view.
            val itemDiscountVoucherButton = c0_2.f(deliveryInstructions, R.id.item_discount_voucher_button) as LoadingButton?
                ?: throw NullPointerException("Missing required view with ID: ".plus(deliveryInstructions.resources.getResourceName(R.id.item_discount_voucher_button)))
            val itemDiscountVoucherInput = c0_2.f(deliveryInstructions, R.id.item_discount_voucher_input) as EvtarioInputEditText?
                ?: throw NullPointerException("Missing required view with ID: ".plus(deliveryInstructions.resources.getResourceName(R.id.item_discount_voucher_input)))
            val paymentCommentToOrderText = c0_2.f(deliveryInstructions, R.id.payment_comment_to_order_text) as EvtarioInputEditText?
                ?: throw NullPointerException("Missing required view with ID: ".plus(deliveryInstructions.resources.getResourceName(R.id.payment_comment_to_order_text)))
            val voucherErrorIcon = c0_2.f(deliveryInstructions, R.id.voucher_error_icon) as AppCompatImageView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(deliveryInstructions.resources.getResourceName(R.id.voucher_error_icon)))
            val voucherSuccessIcon = c0_2.f(deliveryInstructions, R.id.voucher_success_icon) as AppCompatImageView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(deliveryInstructions.resources.getResourceName(R.id.voucher_success_icon)))
            // delivery_instructions must be a LinearLayout. The voucher binding is rooted on it,
            // and the cast throws otherwise.
            val discountVoucher = DiscountVoucherBinding(deliveryInstructions as LinearLayout, discountVoucherMessage, itemDiscountVoucherButton, itemDiscountVoucherInput, paymentCommentToOrderText, voucherErrorIcon, voucherSuccessIcon)
            val paymentBackArrow = c0_2.f(view, R.id.payment_back_arrow) as FrameLayout?
                ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.payment_back_arrow)))
            val paymentCustomTipsCard = c0_2.f(view, R.id.payment_custom_tips_card) as CardView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.payment_custom_tips_card)))
            // payment_detail is looked up without a type, so any View passes here. Its type is
            // only checked by the LinearLayout cast when the tips binding is built.
            val paymentDetail = c0_2.f(view, R.id.payment_detail)
                ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.payment_detail)))
            // From here to the tips binding, every lookup searches inside payment_detail.
            val orderAdjustmentsRecycler = c0_2.f(paymentDetail, R.id.order_adjustments_recycler) as RecyclerView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.order_adjustments_recycler)))
            val orderPriceTotal = c0_2.f(paymentDetail, R.id.order_price_total) as PriceView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.order_price_total)))
            val orderPriceTotalPriceHigh = c0_2.f(paymentDetail, R.id.order_price_total_price_high) as PriceView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.order_price_total_price_high)))
            val orderPriceTotalPriceLabel = c0_2.f(paymentDetail, R.id.order_price_total_price_label) as AppCompatTextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.order_price_total_price_label)))
            val orderPriceTotalPriceLow = c0_2.f(paymentDetail, R.id.order_price_total_price_low) as PriceView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.order_price_total_price_low)))
            val orderPriceTotalPriceRange = c0_2.f(paymentDetail, R.id.order_price_total_price_range) as LinearLayout?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.order_price_total_price_range)))
            val paymentDetailAddressText = c0_2.f(paymentDetail, R.id.payment_detail_address_text) as AppCompatTextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.payment_detail_address_text)))
            val paymentDetailAddressTitle = c0_2.f(paymentDetail, R.id.payment_detail_address_title) as AppCompatTextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.payment_detail_address_title)))
            val paymentDetailBillingAddressContainer = c0_2.f(paymentDetail, R.id.payment_detail_billing_address_container) as LinearLayout?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.payment_detail_billing_address_container)))
            val paymentDetailBillingAddressEdit = c0_2.f(paymentDetail, R.id.payment_detail_billing_address_edit) as AppCompatTextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.payment_detail_billing_address_edit)))
            val paymentDetailBillingAddressText = c0_2.f(paymentDetail, R.id.payment_detail_billing_address_text) as AppCompatTextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.payment_detail_billing_address_text)))
            val paymentDetailBillingAddressTitle = c0_2.f(paymentDetail, R.id.payment_detail_billing_address_title) as AppCompatTextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.payment_detail_billing_address_title)))
            val paymentDetailDeliveryTimeBlock = c0_2.f(paymentDetail, R.id.payment_detail_delivery_time_block) as LinearLayout?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.payment_detail_delivery_time_block)))
            val paymentDetailDeliveryTimeText = c0_2.f(paymentDetail, R.id.payment_detail_delivery_time_text) as AppCompatTextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.payment_detail_delivery_time_text)))
            val paymentDetailTotalSumBlock = c0_2.f(paymentDetail, R.id.payment_detail_total_sum_block) as LinearLayout?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.payment_detail_total_sum_block)))
            val paymentDetailTotalSumText = c0_2.f(paymentDetail, R.id.payment_detail_total_sum_text) as AppCompatTextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.payment_detail_total_sum_text)))
            val paymentDetailTotalSumTitle = c0_2.f(paymentDetail, R.id.payment_detail_total_sum_title) as AppCompatTextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.payment_detail_total_sum_title)))
            val tipsBlock = c0_2.f(paymentDetail, R.id.tips_block) as LinearLayout?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.tips_block)))
            // The tip cards are taken by their ids exactly as listed: 0, 1, 2, 4 and custom.
            // Nothing is numbered in between.
            val tipsCard0 = c0_2.f(paymentDetail, R.id.tips_card_0) as MaterialCardView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.tips_card_0)))
            val tipsCard1 = c0_2.f(paymentDetail, R.id.tips_card_1) as MaterialCardView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.tips_card_1)))
            val tipsCard2 = c0_2.f(paymentDetail, R.id.tips_card_2) as MaterialCardView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.tips_card_2)))
            val tipsCard4 = c0_2.f(paymentDetail, R.id.tips_card_4) as MaterialCardView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.tips_card_4)))
            val tipsCardCustom = c0_2.f(paymentDetail, R.id.tips_card_custom) as MaterialCardView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.tips_card_custom)))
            val tipsText0 = c0_2.f(paymentDetail, R.id.tips_text_0) as AppCompatTextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.tips_text_0)))
            val tipsText1 = c0_2.f(paymentDetail, R.id.tips_text_1) as AppCompatTextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.tips_text_1)))
            val tipsText2 = c0_2.f(paymentDetail, R.id.tips_text_2) as AppCompatTextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.tips_text_2)))
            val tipsText4 = c0_2.f(paymentDetail, R.id.tips_text_4) as AppCompatTextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.tips_text_4)))
            val tipsTextCustom = c0_2.f(paymentDetail, R.id.tips_text_custom) as AppCompatTextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentDetail.resources.getResourceName(R.id.tips_text_custom)))
            // The argument order must match the TipsBinding constructor. Several arguments share a
            // type, such as the PriceView and AppCompatTextView ones, so a swap still compiles but
            // binds the wrong view.
            val tips = TipsBinding(paymentDetail as LinearLayout, orderAdjustmentsRecycler, orderPriceTotal, orderPriceTotalPriceHigh, orderPriceTotalPriceLow, orderPriceTotalPriceRange, paymentDetailAddressText, paymentDetailAddressTitle, paymentDetailBillingAddressEdit, paymentDetailBillingAddressText, paymentDetailBillingAddressTitle, paymentDetailDeliveryTimeText, tipsBlock, tipsCard0, tipsCard1, tipsCard2, tipsCard4, tipsCardCustom, tipsText0, tipsText1, tipsText2, tipsText4, tipsTextCustom)
            val finishOrderButton = c0_2.f(view, R.id.payment_finish_order_button) as LoadingButton?
                ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.payment_finish_order_button)))
            val finishOrderContainer = c0_2.f(view, R.id.payment_finish_order_container) as CardView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.payment_finish_order_container)))
            val guthabenUpdatedAlert = c0_2.f(view, R.id.payment_guthaben_updated_alert) as SimpleNotificationView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.payment_guthaben_updated_alert)))
            val mainView = c0_2.f(view, R.id.payment_main_view) as FrameLayout?
                ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.payment_main_view)))
            // payment_methods is checked only for presence here. The LinearLayout cast below
            // enforces its type.
            val paymentMethods = c0_2.f(view, R.id.payment_methods)
                ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.payment_methods)))
            val paymentMethodsListRecyclerView = c0_2.f(paymentMethods, R.id.payment_methods_list_recycler_view) as RecyclerView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(paymentMethods.resources.getResourceName(R.id.payment_methods_list_recycler_view)))
            val paymentMethodsBinding1 = PaymentMethodsBinding(paymentMethods as LinearLayout, paymentMethodsListRecyclerView)
            // No type is required for this view. Any View with this id is accepted.
            val paymentNotClickable = c0_2.f(view, R.id.payment_not_clickable)
                ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.payment_not_clickable)))
            val saveCardCheckBox = c0_2.f(view, R.id.payment_save_card_cb) as CheckBox?
                ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.payment_save_card_cb)))
            val saveCardCheckBoxContainer = c0_2.f(view, R.id.payment_save_card_cb_container) as LinearLayout?
                ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.payment_save_card_cb_container)))
            val paymentTipsCancelButton = c0_2.f(view, R.id.payment_tips_cancel_button) as LoadingButton?
                ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.payment_tips_cancel_button)))
            val paymentTipsInput = c0_2.f(view, R.id.payment_tips_input) as EvtarioInputEditText?
                ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.payment_tips_input)))
            val paymentTipsSaveButton = c0_2.f(view, R.id.payment_tips_save_button) as LoadingButton?
                ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(R.id.payment_tips_save_button)))
            // The root of fragment_payment must be a FrameLayout, or this cast throws after every
            // lookup has already passed. The argument order must match the CheckoutBinding
            // constructor.
            return CheckoutBinding(view as FrameLayout, discountVoucher, paymentBackArrow, paymentCustomTipsCard, tips, finishOrderButton, guthabenUpdatedAlert, paymentMethodsBinding1, paymentNotClickable, saveCardCheckBox, saveCardCheckBoxContainer, paymentTipsCancelButton, paymentTipsInput, paymentTipsSaveButton)
        }
    }


    /**
     * This is an arity-1 function that forwards a selected method to the fragment. A null method
     * is dropped, so onPaymentMethodSelected never receives null.
     */
    private class PaymentMethodHandler(private val fragment: PaymentFragment) : Lambda<Unit>(1), Function1<PaymentMethod?, Unit> {
        override fun invoke(method: PaymentMethod?) {
            if (method != null) {
                fragment.onPaymentMethodSelected(method)
            }
        }
    }

    /**
     * This wraps a function as a LiveData Observer. Equality and hash follow the wrapped function,
     * so two wrappers around the same function count as the same observer. A collection that looks
     * observers up with equals, such as the one used for removal, treats them as one.
     */
    class FunctionObserver(val fnToCall: Function1<Any?, Unit>) : Observer<Any?>, FunctionAdapter {
        override val functionDelegate: Function1<Any?, Unit>
            get() = fnToCall

        /**
         * The value is forwarded as is, null included. Handling null is left to the wrapped
         * function.
         */
        override fun onChanged(value: Any?) {
            fnToCall.invoke(value)
        }

        override fun equals(other: Any?): Boolean {
            // Equality needs the other object to be both an Observer and a FunctionAdapter. It
            // then compares the wrapped functions, not the wrappers themselves.
            val z = other is Observer<*> && other is FunctionAdapter && fnToCall == (other as FunctionAdapter).functionDelegate
            return z
        }

        /**
         * The hash comes from the wrapped function, so it stays consistent with equals. Two equal
         * observers always hash alike.
         */
        override fun hashCode(): Int = fnToCall.hashCode()
    }

}
