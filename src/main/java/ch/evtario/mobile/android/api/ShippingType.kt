/*
 * Lists the two shipping choices, and value repeats each constant's JSON string.
 */
package ch.evtario.mobile.android.api

import com.google.gson.annotations.SerializedName

enum class ShippingType(val value: String) {
    @SerializedName("delivery")
    DELIVERY("delivery"),

    @SerializedName("pickup")
    PICKUP("pickup"),
}
