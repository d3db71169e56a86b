/*
 * Request fragment that Gson turns into JSON with the given subscription, the pay-now flag and an
 * action fixed to "create".
 */
package ch.evtario.mobile.android.api

import java.io.Serializable
import com.google.gson.annotations.SerializedName

class SourceParameters(@SerializedName("smart_pass_subscription") private val evtarioPassSubscription: EvtarioPassSubscription?,
                       @SerializedName("pay_now") private val payNow: Boolean?
)
    : Serializable {
    @SerializedName("action")
    private val action = "create"

}
