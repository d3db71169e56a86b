// Stand-in for play-services-wallet's PaymentsClient (see Wallet.kt).
package com.google.android.gms.wallet

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject

class PaymentsClient internal constructor(private val context: Context, val options: Wallet.WalletOptions) {
    /** Ready when the device's wallet holds a card of a network that the request allows. */
    fun isReadyToPay(request: IsReadyToPayRequest): Task<Boolean> {
        val networks = allowedNetworks(JSONObject(request.toJson()))
        return Tasks.forResult(GooglePaySheetActivity.deviceCards.any { it.network in networks })
    }

    /** The request, to be confirmed in the payment sheet that AutoResolveHelper opens. */
    fun loadPaymentData(request: PaymentDataRequest): Task<PaymentData> = Tasks.forResult(PaymentData(request.toJson(), confirmed = false))

    companion object {
        internal fun allowedNetworks(request: JSONObject): Set<String> {
            val methods = request.optJSONArray("allowedPaymentMethods") ?: return emptySet()
            return (0 until methods.length()).flatMap { i ->
                val networks = methods.getJSONObject(i).optJSONObject("parameters")?.optJSONArray("allowedCardNetworks")
                (0 until (networks?.length() ?: 0)).map { networks!!.getString(it) }
            }.toSet()
        }
    }
}
