/*
 * Dispatches one click to a fixed action chosen by the integer position, after casting the target
 * to the type that position expects. Positions 0 to 9 each call into one screen or view holder.
 * Any other position treats the target as a function with no arguments and runs it. The caller
 * must pair each target with its matching position, or the cast throws a ClassCastException when
 * the view is clicked, not when the listener is built.
 */
package ch.evtario.mobile.android.authentication.fragments

import android.view.View
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.fragments.BonusEggsFragment
import ch.evtario.mobile.android.fragments.CartFragment
import ch.evtario.mobile.android.fragments.DeliveryTimeFragment
import ch.evtario.mobile.android.fragments.EditDeliveryAddressFragment
import ch.evtario.mobile.android.fragments.ProductDetailsFragment
import ch.evtario.mobile.android.fragments.ProfileFragment
import ch.evtario.mobile.android.ui.phone_verification.fragments.PhoneCodeFragment
import ch.evtario.mobile.android.ui.profile.FamilyMembersAdapter
import ch.evtario.mobile.android.view.EggConvertionButton
import ahoy.ViewUtils

class ClickHandler(private val target: Any, private val position: Int) : View.OnClickListener {

    /**
     * The unchecked warning comes from the else branch: function types are erased at runtime, so
     * the cast to a lambda cannot be fully checked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View?) {
        when (position) {
            0 -> (target as BaseAuthenticationFragment).snackbar.dismiss()
            1 -> (target as LoginFragment).navController().navigate(R.id.action_loginFragment_to_firstRegistrationFragment, null)
            // The clicked view itself must be an EggConvertionButton, since it is cast and passed
            // on together with the literal amount.
            2 -> (target as BonusEggsFragment).redeemEggs("4000", v as EggConvertionButton)
            3 -> (target as CartFragment).onCartButtonClicked()
            4 -> (target as DeliveryTimeFragment).activity?.onBackPressed()
            5 -> (target as EditDeliveryAddressFragment).populateAddresses()
            6 -> (target as ProductDetailsFragment).showProductDetails(null, false)
            7 -> (target as ProfileFragment).openFriendReferral()
            8 -> (target as PhoneCodeFragment).run {
                // binding!! throws if the click arrives after the fragment's view binding has been
                // cleared.
                val code = binding!!.codeInput.text.toString()
                codeListener.onCodeEntered(code)
            }
            // When the view holder has no edit container, the click does nothing.
            9 -> (target as FamilyMembersAdapter.FamilyMemberViewHolder).editContainer?.let { ViewUtils.setVisibleOrGone(it, true) }
            else -> {
                (target as () -> Unit).invoke()
            }
        }
    }
}
