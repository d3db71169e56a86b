/*
 * Lists the order states. Gson maps each JSON string to its constant through the annotation, and
 * value gives the same string back to code.
 */
package ch.evtario.mobile.android.api

import com.google.gson.annotations.SerializedName

enum class OrderStatus(val value: String) {
    @SerializedName("cart") CART("cart"),
    @SerializedName("address") ADDRESS("address"),
    @SerializedName("delivery") DELIVERY("delivery"),
    @SerializedName("recommend") RECOMMEND("recommend"),
    @SerializedName("payment") PAYMENT("payment"),
    @SerializedName("complete") COMPLETE("complete"),
    @SerializedName("canceled") CANCELED("canceled")
}
