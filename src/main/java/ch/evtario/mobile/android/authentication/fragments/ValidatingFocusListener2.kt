/*
 * Validates one field when it loses focus, with field and binding type chosen by kind: password,
 * account birthday, child gender or address first name for kinds 0 to 3, and kind 0 also scrolls
 * to the view on focus gain. Any other kind passes the result of u on the target back into its t
 * on every change, gained or lost.
 */
package ch.evtario.mobile.android.authentication.fragments

import android.view.View
import app.binding.FirstPageRegistrationBinding
import app.binding.InputFormBinding
import app.binding.FormBinding
import ch.evtario.mobile.android.validateBirthday
import ch.evtario.mobile.android.validatePassword
import ch.evtario.mobile.android.validateRequired
import ch.evtario.mobile.android.ui.change_address.AddressAdapter
import com.google.android.material.textfield.e_2

/**
 * target is nullable, but each branch casts it to a non-null type, so a null target throws as soon
 * as focus changes.
 */
class ValidatingFocusListener2(val target: Any?, val kind: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (kind) {
            0 -> {
                val binding = target as FirstPageRegistrationBinding
                if (!hasFocus) {
                    binding.registerPassword.validatePassword()
                } else {
                    binding.scrollView.scrollToPosition(view.top)
                }
            }
            1 -> {
                val binding = target as InputFormBinding
                if (!hasFocus) {
                    binding.changeAccountBirthday.validateBirthday()
                }
            }
            2 -> {
                val binding = target as FormBinding
                if (!hasFocus) {
                    binding.editChildGender.validateRequired()
                }
            }
            3 -> {
                val holder = target as AddressAdapter.ShowAddressViewHolder
                if (!hasFocus) {
                    holder.firstNameInput.validateRequired()
                }
            }
            else -> {
                val control = target as e_2
                control.t(control.u())
            }
        }
    }
}
