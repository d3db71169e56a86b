/*
 * Validates name, email and postal code fields when they lose focus, with actionType selecting the
 * target: the first registration page, the forgot-password fragment, or an address list row. Only
 * the registration page scrolls its form to the field when focus arrives. A target of the wrong
 * type fails at the cast.
 */
package ch.evtario.mobile.android.authentication.fragments

import android.view.View
import app.binding.FirstPageRegistrationBinding
import app.binding.ForgotPasswordBinding
import ch.evtario.mobile.android.FormValidator
import ch.evtario.mobile.android.ui.change_address.AddressAdapter

class NameAndEmailFocusListener(val target: Any, val actionType: Int) :
    View.OnFocusChangeListener {

    override fun onFocusChange(view: View?, focused: Boolean) {
        when (actionType) {
            0 -> {
                val binding = target as FirstPageRegistrationBinding
                if (!focused) {
                    FormValidator.validateNotEmpty(binding.firstNameInput)
                } else {
                    binding.scrollView.scrollToChildTop(view!!.top)
                }
            }
            1 -> {
                // The binding is taken from the fragment and cast only on focus loss; gaining
                // focus does nothing here.
                val fragment = target as ForgotPasswordFragment
                if (!focused) {
                    val binding = fragment.binding as ForgotPasswordBinding
                    FormValidator.validateEmail(binding.emailInput)
                }
            }
            else -> {
                // Every actionType other than 0 and 1 falls through to the address row case.
                val holder = target as AddressAdapter.ShowAddressViewHolder
                if (!focused) {
                    FormValidator.validatePostalCode(holder.zipCodeInput)
                }
            }
        }
    }
}
