/*
 * Holds a subscription status response as parsed by Gson, and uses default Java serialization with
 * no custom hooks. The nullable Booleans stay null when the JSON leaves out their keys.
 * subscriptions is lateinit, so a response without that key leaves it unset, and reading it then
 * throws.
 */
package ch.evtario.mobile.android.api

import java.io.Serializable
import com.google.gson.annotations.SerializedName

class SmartPassSubscriptionResponse : Serializable {

    @SerializedName("has_active_subscription")
    var hasActiveSubscription: Boolean? = null
        private set

    @SerializedName("first_free_month_eligible")
    private var firstFreeMonthEligible: Boolean? = null

    @SerializedName("ever_had_farmypass_subscription")
    private var everHadFarmypassSubscription: Boolean? = null

    @SerializedName("purchasing")
    private var purchasing: Boolean? = null

    @SerializedName("active_zipcodes")
    private var activeZipcodes: List<String>? = null

    @SerializedName("eligible_smartpass_type")
    private var eligibleSmartPasses: String? = null

    /** The smartpass subscriptions   */
    @SerializedName("subscriptions")
    lateinit var subscriptions: List<EvtarioPassSubscription>
        private set


}
