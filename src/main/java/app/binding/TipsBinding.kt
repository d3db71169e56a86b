/*
 * Holds the payment summary's views, sets up the adjustments list when built, and offers shorter
 * alias getters that return the same view objects. Several aliases name one view, and tip cards
 * and texts come in pairs for 0, 1, 2, 4 and custom.
 */
package app.binding

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ch.evtario.mobile.android.view.PriceView
import com.google.android.material.card.MaterialCardView

/** The payment screen's summary (R.id.payment_detail): totals, address, slot and the courier's tip cards. */
class TipsBinding(
    private val rootView: LinearLayout,
    val orderAdjustmentsRecycler: RecyclerView,
    val orderPriceTotal: PriceView,
    val orderPriceTotalPriceHigh: PriceView,
    val orderPriceTotalPriceLow: PriceView,
    val orderPriceTotalPriceRange: LinearLayout,
    val paymentDetailAddressText: AppCompatTextView,
    val paymentDetailAddressTitle: AppCompatTextView,
    val paymentDetailBillingAddressEdit: AppCompatTextView,
    val paymentDetailBillingAddressText: AppCompatTextView,
    val paymentDetailBillingAddressTitle: AppCompatTextView,
    val paymentDetailDeliveryTimeText: AppCompatTextView,
    val tipsBlock: LinearLayout,
    val tipsCard0: MaterialCardView,
    val tipsCard1: MaterialCardView,
    val tipsCard2: MaterialCardView,
    val tipsCard4: MaterialCardView,
    val tipsCardCustom: MaterialCardView,
    val tipsText0: AppCompatTextView,
    val tipsText1: AppCompatTextView,
    val tipsText2: AppCompatTextView,
    val tipsText4: AppCompatTextView,
    val tipsTextCustom: AppCompatTextView,
) : ViewBinding {
    init {
        // Set in init, so the adjustments list has a layout manager from construction and any
        // earlier one is replaced.
        orderAdjustmentsRecycler.layoutManager = LinearLayoutManager(rootView.context)
    }

    /**
     * The LinearLayout passed first is the root for ViewBinding callers.
     */
    override fun getRoot(): View = rootView

    /** The views under the names the payment screen reads them by. */
    val adjustments get() = orderAdjustmentsRecycler
    /**
     * totalPrice and price both return orderPriceTotal, so changes made through either show on the
     * same view.
     */
    val totalPrice get() = orderPriceTotal
    val price get() = orderPriceTotal
    /**
     * minPrice reads the range's low PriceView and maxPrice the high one.
     */
    val minPrice get() = orderPriceTotalPriceLow
    val maxPrice get() = orderPriceTotalPriceHigh
    val addressText get() = paymentDetailAddressText
    val addressTitle get() = paymentDetailAddressTitle
    val billingAddressText get() = paymentDetailBillingAddressText
    /**
     * deliveryTimeTitle returns paymentDetailBillingAddressTitle, the billing address title view,
     * not a delivery-time view.
     */
    val deliveryTimeTitle get() = paymentDetailBillingAddressTitle
    val deliverySlotText get() = paymentDetailDeliveryTimeText
}
