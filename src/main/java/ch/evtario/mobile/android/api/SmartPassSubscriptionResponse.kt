package ch.evtario.mobile.android.api

import java.io.Serializable
import com.google.gson.annotations.SerializedName as b_2

/**
 * This class has no custom readObject or writeObject, so default serialization stores every field.
 * subscriptions throws if read before it is assigned.
 */
class SmartPassSubscriptionResponse : Serializable {

    @b_2("has_active_subscription")
    var hasActiveSubscription: Boolean? = null
        private set

    @b_2("first_free_month_eligible")
    private var firstFreeMonthEligible: Boolean? = null

    @b_2("ever_had_farmypass_subscription")
    private var everHadFarmypassSubscription: Boolean? = null

    @b_2("purchasing")
    private var purchasing: Boolean? = null

    @b_2("active_zipcodes")
    private var activeZipcodes: List<String>? = null

    @b_2("eligible_smartpass_type")
    private var eligibleSmartPasses: String? = null

    /** The smartpass subscriptions   */
    @b_2("subscriptions")
    lateinit var subscriptions: List<EvtarioPassSubscription>
        private set


}
