package ch.evtario.mobile.android.api

import java.io.Serializable
import com.google.gson.annotations.SerializedName as b_2

class SourceParameters(@b_2("smart_pass_subscription") private val evtarioPassSubscription: EvtarioPassSubscription?,
                       @b_2("pay_now") private val payNow: Boolean?
)
    : Serializable {
    /**
     * action is fixed to create for every instance.
     */
    @b_2("action")
    private val action = "create"

}
