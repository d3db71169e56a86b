/*
 * Describes one order line as Gson reads it, adding label, weight-control, image, quantity and
 * variant data to BaseOrderItem. Only code inside the class, or Gson by reflection, can set these
 * properties.
 */
package ch.evtario.mobile.android.api

import java.math.BigDecimal

import com.google.gson.annotations.SerializedName

@Suppress("MemberVisibilityCanBePrivate", "unused")
class OrderItem : BaseOrderItem() {
    @SerializedName("quantity_label") var quantityLabel: String? = null
        private set
    @SerializedName("weight_control_billing") var weightControlBilling: Boolean? = null
        private set
    @SerializedName("weight_control_deviation") var weightSurcharge: BigDecimal? = null
        private set
    /** A product cut by hand, whose weight and price are settled on delivery. */
    val isHandCut get() = weightControlBilling
    @SerializedName("cart_image") var cartImage: String? = null
        private set
    /**
     * Stays 0 when the JSON lacks the key, because Gson builds the object through its no-argument
     * constructor.
     */
    @SerializedName("variant_based_quantity") var quantity: Int = 0
        private set
    @SerializedName("variant") var variant: OrderVariant? = null
        private set
    @SerializedName("remaining_quantity_in_units") var remainingQuantity: Float? = null
        private set
}
