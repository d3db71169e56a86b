/*
 * Card-type constants that Gson maps from single-letter JSON values.
 */
package ch.evtario.mobile.android.api

import com.google.gson.annotations.SerializedName

enum class CreditCardType(val value: String){
    @SerializedName("V") VISA("V"),
    @SerializedName("M") MASTER_CARD("M"),
    @SerializedName("A") AMERICAN_EXPRESS("A")
}
