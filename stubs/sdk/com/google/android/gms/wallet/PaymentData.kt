// Stand-in for play-services-wallet's PaymentData (see Wallet.kt).
package com.google.android.gms.wallet

import android.content.Intent

/** The sheet's answer; before the customer confirmed it, only the request it answers. */
class PaymentData internal constructor(private val json: String, internal val confirmed: Boolean = true) {
    fun toJson(): String = json

    companion object {
        internal const val EXTRA = "com.google.android.gms.wallet.PaymentData"

        @JvmStatic
        fun getFromIntent(intent: Intent): PaymentData? = intent.getStringExtra(EXTRA)?.let { PaymentData(it) }
    }
}
