/*
 * Resumes a suspended Boolean continuation with whether any card Samsung Pay reports has a brand
 * that the model's configuration supports; a failure goes to the model's failWithError with its
 * bundle.
 */
package payment2

import android.os.Bundle

import app.di.core.ui.payment.SamsungPayModel

import com.samsung.android.sdk.samsungpay.v2.payment.CardInfo
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentManager

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class CardInfoCallback(val model: SamsungPayModel, val continuation: Continuation<Boolean> ) : PaymentManager.CardInfoListener {

    override fun onFailure(errorCode: Int, bundle: Bundle) {
        model.failWithError(continuation, bundle)
    }

    override fun onResult(cardInfoList: MutableList<CardInfo>?) {
        if (cardInfoList != null) {
            val cards = cardInfoList.map { cardInfo -> cardInfo.brand }
            // intersect returns a set, so repeated brands count once: cards [A, A] against
            // supported [A, B] give {A}, which is not empty, so true is resumed.
            continuation.resume(cards.intersect(model.config.getCardBrands(model.config.supportedNetworks)).isNotEmpty())
        }
        else {
            // A null card list resumes false instead of failing.
            continuation.resume(false)
        }
    }
}
