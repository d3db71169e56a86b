// Stand-in for play-services-wallet's IsReadyToPayRequest (see Wallet.kt).
package com.google.android.gms.wallet

/**
 * Unlike play-services-wallet's IsReadyToPayRequest, which is Parcelable, this stub only holds the
 * JSON text.
 */
class IsReadyToPayRequest private constructor(private val json: String) {
    fun toJson(): String = json

    companion object {
        @JvmStatic
        fun fromJson(json: String) = IsReadyToPayRequest(json)
    }
}
