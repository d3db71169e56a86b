/*
 * Validates either the old password of the account-change form or a child's age field when the
 * watched input loses focus; action chooses which, and the binding is cast to fit.
 */
package ch.evtario.mobile.android.fragments

import android.view.View
import androidx.viewbinding.ViewBinding
import ch.evtario.mobile.android.FormValidator
import ch.evtario.mobile.android.databinding.FragmentEvtarioFamilyBinding.ChildForm
import ch.evtario.mobile.android.databinding.FragmentChangeAccountBinding

class PasswordAndAgeFocusListener(
    private val binding: ViewBinding,
    private val action: Int
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (action) {
            0 -> {
                // The cast happens before the focus check, so a mismatched binding throws on focus
                // gain as well.
                val detailsBinding = binding as FragmentChangeAccountBinding
                if (!hasFocus) {
                    FormValidator.validatePassword(detailsBinding.changeAccountOldPassword)
                }
            }
            else -> {
                // Any action other than 0 needs a ChildForm and checks the child age field.
                val formBinding = binding as ChildForm
                if (!hasFocus) {
                    FormValidator.validateAge(formBinding.editChildAge)
                }
            }
        }
    }
}
