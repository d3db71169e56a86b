/*
 * Maps a click to a fragment action by type: 0 shows CartFragment's small-order surcharge dialog,
 * 1 saves PaymentFragment's custom tip, and any other value opens EvtarioFamilyPartnersFragment
 * from ProfileFragment.
 */
package ch.evtario.mobile.android.fragments

import android.view.View
import ch.evtario.mobile.android.BaseFragment

class PaymentTipsClickListener(val fragment: BaseFragment<*>, val type: Int)
    : View.OnClickListener {

    override fun onClick(v: View) {

        when (type) {
            0 -> (fragment as CartFragment).showSmallOrderSurchargeDialog.invoke()
            1 -> (fragment as PaymentFragment).saveCustomTip()
            else -> ProfileFragment.replaceFragment(fragment as ProfileFragment, EvtarioFamilyPartnersFragment())
        }
    }
}
