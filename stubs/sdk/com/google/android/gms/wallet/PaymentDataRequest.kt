// Stand-in for play-services-wallet's PaymentDataRequest (see Wallet.kt).
package com.google.android.gms.wallet

import org.json.JSONObject

class PaymentDataRequest private constructor(private val json: String) {
    fun toJson(): String = json

    companion object {
        /** Throws JSONException for text that isn't a JSON object. */
        @JvmStatic
        fun fromJson(json: String) = PaymentDataRequest(JSONObject(json).toString())
    }
}
