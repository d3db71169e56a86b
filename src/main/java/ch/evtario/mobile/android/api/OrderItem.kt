package ch.evtario.mobile.android.api

import java.math.BigDecimal

import com.google.gson.annotations.SerializedName as b_2

@Suppress("MemberVisibilityCanBePrivate", "unused")
class OrderItem : BaseOrderItem() {
    @b_2("quantity_label") var quantityLabel: String? = null
        private set
    @b_2("weight_control_billing") var weightControlBilling: Boolean? = null
        private set
    /**
     * Filled from the "weight_control_deviation" key, whatever the property name suggests.
     */
    @b_2("weight_control_deviation") var weightSurcharge: BigDecimal? = null
        private set
    /** A product cut by hand, whose weight and price are settled on delivery. */
    val isHandCut get() = weightControlBilling
    @b_2("cart_image") var cartImage: String? = null
        private set
    /**
     * Not nullable: it stays 0 when never set.
     */
    @b_2("variant_based_quantity") var quantity: Int = 0
        private set
    @b_2("variant") var variant: OrderVariant? = null
        private set
    @b_2("remaining_quantity_in_units") var remainingQuantity: Float? = null
        private set
}
