/*
 * Validates an account-change password field or a child birthdate field when the watched input
 * loses focus; the integer action picks which, and target is cast to the matching type at each
 * event.
 */
package ch.evtario.mobile.android.fragments

import android.view.View
import ch.evtario.mobile.android.FormValidator
import ch.evtario.mobile.android.databinding.FragmentChangeAccountBinding
import ch.evtario.mobile.android.databinding.FragmentEvtarioFamilyBinding

/**
 * target must be a FragmentChangeAccountBinding for action 0 and an EvtarioFamilyFragment otherwise; both
 * branches validate only on focus loss.
 */
class AccountFieldFocusListener(
    private val target: Any,
    private val action: Int
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (action) {
            0 -> {
                // The cast runs on every focus change, gain included, so a target of the wrong
                // type throws a ClassCastException even when nothing would be validated.
                val inputFormBinding = target as FragmentChangeAccountBinding
                if (!hasFocus) {
                    FormValidator.validatePassword(inputFormBinding.changeAccountNewPassword)
                }
            }
            else -> {
                val fragment = target as EvtarioFamilyFragment
                if (!hasFocus) {
                    fragment.validateChildAge((fragment.binding!! as FragmentEvtarioFamilyBinding).addChildData.editChildBirthdate)
                }
            }
        }
    }
}
