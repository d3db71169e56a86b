/*
 * Reacts to each selected payment method coming from a flow by updating the checkout screen. It
 * sets a bottom padding on the content and picks a Guthaben method when none is chosen and the
 * total is not positive. It then enables or disables the confirm button and sets the visibility of
 * the save-card container.
 */
package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.UserGuthabenEggPoints
import ch.evtario.mobile.android.ui.payment.CreditCardPaymentMethod
import ch.evtario.mobile.android.ui.payment.GuthabenPaymentMethod
import ch.evtario.mobile.android.ui.payment.PaymentMethod
import ch.evtario.mobile.android.ui.payment.PaymentMethodInfo
import ch.evtario.mobile.android.UiHelper.DisplayUtils
import androidx.core.content.ContextCompat
import app.binding.CheckoutBinding
import ahoy.setVisibleOrGone
import kotlinx.coroutines.flow.FlowCollector

/**
 * Every emit dereferences fragment.binding with !!, so emits must only arrive while that binding
 * is set.
 */
class PaymentMethodCollector(
    val fragment: PaymentFragment
) : FlowCollector<PaymentMethod?> {

    override suspend fun emit(paymentMethod: PaymentMethod?) {
        // 115 dp is converted to pixels with paymentContext and applied only as bottom padding.
        val itemsDividerHeight = DisplayUtils.dpToPx(fragment.paymentContext, 115F).toInt()
        (fragment.binding!! as CheckoutBinding).toolbar.contentLayout.setPadding(0, 0, 0, itemsDividerHeight)

        if (fragment.totalWithSurcharges.toDouble() <= 0.0) {
            if (paymentMethod == null) {
                // Only paymentState changes here, and this call's paymentMethod stays null, so the
                // button below is still disabled for this emit.
                fragment.paymentState.setNewPaymentMethod(GuthabenPaymentMethod(UserGuthabenEggPoints(), fragment.totalWithSurcharges))
            }
        }

        // The button is enabled for any non-null method except GUTHABEN while the total is above
        // zero. For example, GUTHABEN with 12.50 disables it, but GUTHABEN with 0 enables it.
        if (paymentMethod != null && (paymentMethod.methodInfo.name != "GUTHABEN" || !(fragment.totalWithSurcharges.toDouble() > 0.0))) {
            with((fragment.binding!! as CheckoutBinding).confirmButton) {
                this.isEnabled = true
                this.background = ContextCompat.getDrawable(
                    context,
                    R.drawable.global_round_green_background
                )
            }
        } else {
            with((fragment.binding!! as CheckoutBinding).confirmButton) {
                this.isEnabled = false
                this.background = ContextCompat.getDrawable(
                    context,
                    R.drawable.global_round_inactive_background
                )
            }
        }
        // This check comes first, so DT_NEW_CARD passes false even when it is a
        // CreditCardPaymentMethod.
        if (paymentMethod?.methodInfo?.name == "DT_NEW_CARD") {
            (fragment.binding!! as CheckoutBinding).paymentSaveCardCbContainer.setVisibleOrGone(false)
        } else if (paymentMethod is CreditCardPaymentMethod) {
            val resolvedCardTypes = listOf(
                PaymentMethodInfo.DT_VISA.id,
                PaymentMethodInfo.DT_MASTER.id,
                PaymentMethodInfo.DT_AMEX.id
            )
            // A card passes true only for DT_VISA, DT_MASTER or DT_AMEX ids and false for any
            // other id. Non-card and null methods pass true.
            if (resolvedCardTypes.contains((paymentMethod as CreditCardPaymentMethod).methodInfo.id)) {
                (fragment.binding!! as CheckoutBinding).paymentSaveCardCbContainer.setVisibleOrGone(true)
            } else {
                (fragment.binding!! as CheckoutBinding).paymentSaveCardCbContainer.setVisibleOrGone(false)
            }
        } else {
            (fragment.binding!! as CheckoutBinding).paymentSaveCardCbContainer.setVisibleOrGone(true)
        }
    }
}
