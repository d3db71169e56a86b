package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel

import com.google.gson.annotations.SerializedName as b_2

@Suppress("MemberVisibilityCanBePrivate", "unused")
class PaymentSourceAttributes() : ApiModel() {
    @b_2("gateway_payment_profile_id") private var gatewayPaymentProfileId: String = ""
    @b_2("last_digits") var lastDigits: String = ""
    @b_2("id") var id: Long? = null
    @b_2("pseudo_pan") var pseudoPan: String? = null
    @b_2("year") var year: Int? = null
    @b_2("month") var month: Int? = null

    /**
     * Fills every field. The no-argument constructor leaves gatewayPaymentProfileId and lastDigits
     * empty and the rest null.
     */
    constructor(pcp: String, ld: String, id: Long, pp: String, year: Int, month: Int) : this() {
        gatewayPaymentProfileId = pcp
        lastDigits = ld
        this.id = id
        pseudoPan = pp
        this.year = year
        this.month = month
    }
}
