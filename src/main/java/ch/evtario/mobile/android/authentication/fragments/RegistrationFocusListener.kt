/*
 * Routes focus changes by kind: kind 0 validates the password confirmation on losing focus and
 * scrolls to the view on gaining it, kind 1 validates an address last name on losing focus, and
 * any other kind forwards the new focus state to an EvtarioInputEditText.
 */
package ch.evtario.mobile.android.authentication.fragments

import android.view.View
import app.binding.FirstPageRegistrationBinding
import ch.evtario.mobile.android.validatePassword
import ch.evtario.mobile.android.validateRequired
import ch.evtario.mobile.android.ui.change_address.AddressAdapter
import ch.evtario.mobile.android.view.EvtarioInputEditText

/** Common focus listener for registration fields, address inputs and EvtarioInputEditText */
class RegistrationFocusListener(private val target: Any, private val kind: Int) : View.OnFocusChangeListener {
    /**
     * Each branch casts target without a check, so kind has to agree with the object passed in or
     * a ClassCastException follows.
     */
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (kind) {
            0 -> {
                val binding = target as FirstPageRegistrationBinding
                if (!hasFocus) {
                    binding.registerConfirm.validatePassword()
                } else {
                    binding.scrollView.scrollToPosition(view.top)
                }
            }
            1 -> {
                val holder = target as AddressAdapter.ShowAddressViewHolder
                if (!hasFocus) {
                    holder.lastNameInput.validateRequired()
                }
            }
            else -> {
                (target as EvtarioInputEditText).onFocusChangedTo(hasFocus)
            }
        }
    }
}
