package ch.evtario.mobile.android.api

import java.io.Serializable
import com.google.gson.annotations.SerializedName as b_2

class Subscription(@b_2("default_amount") private val defaultAmount: Float?,
                   @b_2("source_parameters") private val sourceParameters: SourceParameters?,

)
    : Serializable {
    /**
     * type is the same fixed string for every instance.
     */
    @b_2("type")
    private val type = "Spree::PaidSubscription::SmartPass"

}
