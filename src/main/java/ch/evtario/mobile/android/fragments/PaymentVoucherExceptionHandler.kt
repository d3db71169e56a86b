/*
 * Handles a failed voucher coroutine in three steps: it logs the exception to Crashlytics, marks
 * the voucher field as an error, and fills the voucher message with either a server-supplied error
 * or a generic one. As a CoroutineExceptionHandler context element, it receives the uncaught
 * exceptions of the coroutines it is installed in. Progress is switched off at the end on both
 * paths.
 */
package ch.evtario.mobile.android.fragments

import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.logic.api.exceptions.EvtarioServerException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import ch.evtario.mobile.android.view.EvtarioInputEditText

import androidx.core.content.ContextCompat

import kotlinx.coroutines.CoroutineExceptionHandler

import org.json.JSONException
import org.json.JSONObject

import retrofit2.HttpException

import app.binding.DiscountVoucherBinding

import ahoy.ViewUtils


import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class PaymentVoucherExceptionHandler(
    private val binding: DiscountVoucherBinding,
    private val fragment: PaymentFragment,
) : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(exception)
        val discountCodeEditText: EvtarioInputEditText = binding.voucherInput
        val voucherErrorIcon: AppCompatImageView = binding.voucherErrorIcon
        val discountVoucherMessage: TextView = binding.discountVoucherMessage

        discountCodeEditText.applyErrorStyle()
        try {
            // The cast throws ClassCastException for any failure that is not an HttpException,
            // which sends control to the catch below.
            val errorBody = (exception as HttpException).response()?.errorBody()
            val friendlyError = if (errorBody != null) {
                // The first entry of friendly_errors becomes the message. A missing array gives
                // null. An empty array or a malformed body throws JSONException, which is logged
                // and also gives null.
                try {
                    JSONObject(errorBody.string())
                        .optJSONArray("friendly_errors")?.get(0)?.toString()
                } catch (jsonException: JSONException) {
                    FirebaseCrashlytics.getInstance().recordException(jsonException)
                    null
                }
            } else {
                null
            }
            val selectedFriendlyError: Throwable = EvtarioServerException(friendlyError)

            discountVoucherMessage.setTextColor(
                ContextCompat.getColor(
                    fragment.requireContext(),
                    R.color.global_error
                )
            )
            // Shows the trimmed text that follows the coupon code string. For example, with that
            // string as "Coupon code", the message "Coupon code X is invalid" becomes "X is
            // invalid". A message that lacks the string is shown whole.
            discountVoucherMessage.text =
                selectedFriendlyError.message?.substringAfter(fragment.getString(R.string.coupon_code))
                    ?.trim()

            ViewUtils.setVisibleOrGone(discountVoucherMessage, false)
            ViewUtils.setVisibleOrGone(voucherErrorIcon, false)

        } catch (classCastExceptionException: ClassCastException) {
            // Failures that are not HTTP errors get the generic voucher message
            discountVoucherMessage.setTextColor(
                ContextCompat.getColor(
                    fragment.requireContext(),
                    R.color.global_error
                )
            )
            discountVoucherMessage.text = fragment.getString(R.string.common_payment_error_voucher)

            ViewUtils.setVisibleOrGone(discountVoucherMessage, false)
            ViewUtils.setVisibleOrGone(voucherErrorIcon, false)
        }
        binding.progress.setIsInProgress(false)
    }
}
