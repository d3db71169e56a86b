/*
 * Totals and details for showing the cart, filled by Gson from the summary object.
 */
package ch.evtario.mobile.android.api

import androidx.annotation.Keep
import ch.evtario.mobile.android.ApiModel
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor; keys missing from
 * JSON then keep their defaults, such as 0 for cartTotalToDisplay.
 */
@Keep
class CartSummary(
    @SerializedName("cut_by_hand_range_details")
    var cutByHandRange: String? = null,
    @SerializedName("weight_control_surcharge_total")
    var weightControlSurchargeTotal: Float? = null,
    @SerializedName("item_total")
    var itemTotal: Float? = null,
    @SerializedName("item_total_incl_wc_surcharge")
    var cartTotalToDisplay: Float? = 0F,
    @SerializedName("adjustments")
    var adjustments: List<Adjustment>? = null
) : ApiModel()
