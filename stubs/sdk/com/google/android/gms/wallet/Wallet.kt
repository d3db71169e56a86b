// Stand-in for Google Pay's client in play-services-wallet, which no registry serves here (only
// the members the payment SDK calls). The device's Google Pay is its payment sheet,
// GooglePaySheetActivity: AutoResolveHelper opens it for the app's activity result, and it answers
// with PaymentData whose token is built from the request (merchant, amount, currency, network).
package com.google.android.gms.wallet

import android.content.Context

object Wallet {
    @JvmStatic
    fun getPaymentsClient(context: Context, options: WalletOptions): PaymentsClient = PaymentsClient(context, options)

    class WalletOptions private constructor(val environment: Int) {
        class Builder {
            private var environment = WalletConstants.ENVIRONMENT_PRODUCTION

            fun setEnvironment(environment: Int) = apply { this.environment = environment }

            fun build() = WalletOptions(environment)
        }
    }
}
