package ch.evtario.mobile.android.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonName

/**
 * Keep stops the shrinker from removing or renaming this class.
 */
@Keep
class Cart(
    @JsonName("smart_pass_purchase_order")
    var userHasPremium: Boolean? = null,
    @JsonName("line_items")
    var cartItems: List<CartItem>,
    @JsonName("no_replacements_desired")
    var noReplacementsDesired: Boolean? = false,
    @JsonName("adjustments")
    var adjustments: List<Adjustment>? = null,
    @JsonName("cart_summary")
    var cartSummary: CartSummary? = null
) : BaseOrder()
