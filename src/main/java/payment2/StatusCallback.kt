/*
 * Handles the result of a Samsung Pay status request. Status 2 builds a PaymentManager and asks
 * for card info, passing the same continuation on to CardInfoCallback. Every other status, and any
 * failure, goes to the model's failWithError.
 */
package payment2

import android.os.Bundle

import app.di.core.ui.payment.SamsungPayModel

import com.samsung.android.sdk.samsungpay.v2.StatusListener
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentManager

import kotlin.coroutines.Continuation

class StatusCallback(val model: SamsungPayModel, val continuation: Continuation<Boolean>): StatusListener {

    override fun onFail(errorCode: Int, bundle: Bundle) {
        model.failWithError(continuation, bundle)
    }

    override fun onSuccess(status: Int, bundle: Bundle) {
        when(status) {
            // Statuses 0 and 1 end exactly like an unknown status.
            0 -> {
                model.failWithError(continuation, bundle)
            }
            1 -> {
                model.failWithError(continuation, bundle)
            }
            // Only status 2 goes on to check the registered cards
            2 -> {
                // The continuation is not resumed in this branch; CardInfoCallback resumes it when
                // the card list arrives.
                val samsungPay = PaymentManager(model.context, model.config.createPartnerInfo(model.partnerId))
                samsungPay.requestCardInfo((Bundle()), CardInfoCallback(model, continuation))
            }
            else -> {
                model.failWithError(continuation, bundle)
            }
        }
    }

}
