package ch.evtario.mobile.android.api

import com.google.gson.annotations.SerializedName as b_2

/**
 * Each serialized name must match its value string exactly. The two are kept separately.
 */
enum class OrderStatus(val value: String) {
    @b_2("cart") CART("cart"),
    @b_2("address") ADDRESS("address"),
    @b_2("delivery") DELIVERY("delivery"),
    @b_2("recommend") RECOMMEND("recommend"),
    @b_2("payment") PAYMENT("payment"),
    @b_2("complete") COMPLETE("complete"),
    @b_2("canceled") CANCELED("canceled")
}
