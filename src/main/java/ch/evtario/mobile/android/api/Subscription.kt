/*
 * Request body for a paid subscription. The type is fixed, while the amount and the source
 * parameters may be null.
 */
package ch.evtario.mobile.android.api

import java.io.Serializable
import com.google.gson.annotations.SerializedName

class Subscription(@SerializedName("default_amount") private val defaultAmount: Float?,
                   @SerializedName("source_parameters") private val sourceParameters: SourceParameters?,

)
    : Serializable {
    @SerializedName("type")
    private val type = "Spree::PaidSubscription::SmartPass"

}
