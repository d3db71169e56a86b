/*
 * Cart as Gson maps it from JSON: order flags, line items, adjustments and an optional summary, on
 * top of BaseOrder.
 */
package ch.evtario.mobile.android.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
class Cart(
    @SerializedName("smart_pass_purchase_order")
    var userHasPremium: Boolean? = null,
    @SerializedName("line_items")
    var cartItems: List<CartItem>,
    @SerializedName("no_replacements_desired")
    var noReplacementsDesired: Boolean? = false,
    @SerializedName("adjustments")
    var adjustments: List<Adjustment>? = null,
    @SerializedName("cart_summary")
    var cartSummary: CartSummary? = null
) : BaseOrder()
