/*
 * Holds a payment source's last digits, pseudo PAN, year, month, id and gateway profile id. The
 * empty constructor serves Gson, and the second constructor fills all six fields.
 */
package ch.evtario.mobile.android.api

import ch.evtario.mobile.android.ApiModel

import com.google.gson.annotations.SerializedName

@Suppress("MemberVisibilityCanBePrivate", "unused")
class PaymentSourceAttributes() : ApiModel() {
    @SerializedName("gateway_payment_profile_id") private var gatewayPaymentProfileId: String = ""
    @SerializedName("last_digits") var lastDigits: String = ""
    @SerializedName("id") var id: Long? = null
    @SerializedName("pseudo_pan") var pseudoPan: String? = null
    @SerializedName("year") var year: Int? = null
    @SerializedName("month") var month: Int? = null

    /**
     * pcp goes to gatewayPaymentProfileId, ld to lastDigits and pp to pseudoPan.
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
