package ch.evtario.mobile.android.fragments

import android.view.View
import app.binding.CheckoutBinding
import ahoy.ViewUtils
import ch.evtario.mobile.android.BaseFragment

class PaymentTipsClickListener(val fragment: BaseFragment, val type: Int)
    : View.OnClickListener {

    override fun onClick(v: View) {

        when (type) {
            0 -> (fragment as CartFragment).showSmallOrderSurchargeDialog.invoke()
            1 -> {
                val paymentFragment = fragment as PaymentFragment
                val strTips = (paymentFragment.binding!! as CheckoutBinding).input.text.toString()
                // Empty input shows the field error and returns without changing the saved value.
                if (strTips == "") {
                    (paymentFragment.binding!! as CheckoutBinding).input.showError()
                    return
                }

                try {
                    // Non-numeric text makes toFloat throw. The exception is caught below and its
                    // message is shown.
                    var tips = strTips.toFloat()
                    // Tips above 30 are capped, so "45" is saved as 30.0.
                    if (tips > 30) tips = 30f
                    (paymentFragment.binding!! as CheckoutBinding).input.clearError()
                    // apply() writes in the background, and the new value is readable in memory
                    // right away.
                    paymentFragment.preferences().sharedPreferences.edit().putFloat("custom_tips_value", tips).apply()
                    val card = (paymentFragment.binding!! as CheckoutBinding).paymentCustomTipsCard
                    ViewUtils.setVisible(card, true)
                    paymentFragment.scrollToView(card)

                } catch (e: Exception) {
                    paymentFragment.showErrorMessage(paymentFragment, e.message)
                }
            }
            else -> ProfileFragment.replaceFragment(fragment as ProfileFragment, EvtarioFamilyPartnersFragment())
        }
    }
}
