/*
 * Handles the redeem button on a payment method row. It hides the keyboard, then parses the typed
 * amount, marking the input as an error on empty or non-numeric text. A valid amount no larger
 * than both the available cash and the order total is passed to holder.redeem in a coroutine.
 * Otherwise an error message is shown, and the cash limit is checked before the order total.
 */
package ch.evtario.mobile.android.ui.payment

import android.view.View

import ch.evtario.mobile.android.AppScope
import ch.evtario.mobile.android.R

import java.math.BigDecimal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import app.binding.CheckoutBinding
import ch.evtario.mobile.android.fragments.showError

class RedeemClickListener(
    private val adapter: PaymentMethodsAdapter,
    private val holder: PaymentMethodsAdapter.PaymentMethodViewHolder,
    private val availableCash: Double,
    private val orderTotal: BigDecimal
) :
    View.OnClickListener {

    override fun onClick(view: View) {
        val paymentFragment = adapter.paymentFragment
        // binding!! throws if the fragment's view binding is already null.
        paymentFragment.hideKeyboard((paymentFragment.binding!! as CheckoutBinding).root)

        // Empty input marks the field as an error and stops. Non-numeric text also marks
        // the field as an error and stops. Null text falls through to zero.
        val usedAmount = if (holder.redeemInput.text?.length == 0) {
            holder.redeemInput.applyErrorStyle()
            return
        } else if (holder.redeemInput.text?.length ?: 0 > 0 ) {
            holder.redeemInput.text.toString().toBigDecimalOrNull() ?: run {
                holder.redeemInput.applyErrorStyle()
                return
            }
        } else {
            // Built from the string "0.0", so the zero has scale 1.
            BigDecimal(0.0.toString())
        }

        // BigDecimal comparison ignores scale, so 15.0 equals 15.00. For example, with cash 20.0,
        // a total of 15 and input "18", the first test fails and the too-much-for-order error is
        // shown. Input "25" shows not-enough-cash instead, even though it also exceeds the total.
        if (usedAmount <= (availableCash.toBigDecimal()) && usedAmount <= orderTotal) {
            // A new scope is created on each click to run redeem.
            CoroutineScope(Dispatchers.Main + AppScope.coroutineContext).launch {
                holder.redeem(usedAmount)
            }
        } else if (usedAmount > (availableCash.toBigDecimal())) {
            val error = paymentFragment.requireContext().getString(R.string.common_payment_error_not_enough_cash)
            showError(paymentFragment, error)
        } else if (usedAmount > orderTotal) {
            val error =
                paymentFragment.requireContext().getString(R.string.common_payment_error_too_much_cash_for_order)
            showError(paymentFragment, error)
        }
    }
}
