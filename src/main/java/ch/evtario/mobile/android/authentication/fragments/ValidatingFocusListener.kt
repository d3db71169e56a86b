/*
 * Validates title, house-number and phone fields on focus loss for the two registration pages and
 * address list rows, with actionType picking the target type. Both registration pages also scroll
 * their form to a field when it gains focus.
 */
package ch.evtario.mobile.android.authentication.fragments

import android.view.View
import app.binding.FirstPageRegistrationBinding
import app.binding.SecondPageRegistrationBinding
import ch.evtario.mobile.android.FormValidator
import ch.evtario.mobile.android.ui.change_address.AddressAdapter

class ValidatingFocusListener(val target: Any, val actionType: Int) :
    View.OnFocusChangeListener {

    override fun onFocusChange(view: View?, focused: Boolean) {
        when (actionType) {
            0 -> {
                val binding = target as FirstPageRegistrationBinding
                if (!focused) {
                    // The title spinner is checked as soon as it loses focus, like the text
                    // fields.
                    FormValidator.validateTitle(binding.titleSpinner)
                } else {
                    binding.scrollView.scrollToChildTop(view!!.top)
                }
            }
            1 -> {
                // Same as reading target; the second registration page binding is expected here.
                val binding =
                    this.target as SecondPageRegistrationBinding
                if (!focused) {
                    FormValidator.validateNotEmpty(binding.houseNumberInput)
                } else {
                    binding.scrollView.scrollToChildTop(view!!.top)
                }
            }
            else -> {
                // Every actionType other than 0 and 1 lands here, checking the row's phone field
                // on focus loss only.
                val holder = target as AddressAdapter.ShowAddressViewHolder
                if (!focused) {
                    FormValidator.validateNotEmpty(holder.phoneInput)
                }
            }
        }
    }
}
