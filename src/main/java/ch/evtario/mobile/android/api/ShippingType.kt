package ch.evtario.mobile.android.api

import com.google.gson.annotations.SerializedName as b_2

/**
 * value repeats the string on each constant's annotation.
 */
enum class ShippingType(val value: String) {
    @b_2("delivery")
    DELIVERY("delivery"),

    @b_2("pickup")
    PICKUP("pickup"),
}
