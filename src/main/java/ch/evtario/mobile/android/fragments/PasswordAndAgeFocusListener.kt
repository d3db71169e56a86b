package ch.evtario.mobile.android.fragments

import android.view.View
import androidx.viewbinding.ViewBinding as BindingHolder
import ch.evtario.mobile.android.FormValidator
import ch.evtario.mobile.android.databinding.FragmentEvtarioFamilyBinding.ChildForm as FormBinding
import ch.evtario.mobile.android.databinding.FragmentChangeAccountBinding as InputFormBinding

/**
 * action decides which binding type is expected; validation runs only when the field loses focus,
 * never while it is being edited.
 */
class PasswordAndAgeFocusListener(
    private val binding: BindingHolder,
    private val action: Int
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (action) {
            0 -> {
                val detailsBinding = binding as InputFormBinding
                if (!hasFocus) {
                    FormValidator.validatePassword(detailsBinding.changeAccountOldPassword)
                }
            }
            else -> {
                // Any action other than 0 needs a FormBinding and checks the child age field.
                val formBinding = binding as FormBinding
                if (!hasFocus) {
                    FormValidator.validateAge(formBinding.editChildAge)
                }
            }
        }
    }
}
