/*
 * Routes focus changes from several unrelated screens through one listener, with actionType
 * choosing which type target is cast to and which field is checked. Losing focus runs a
 * FormValidator check on that field, while gaining focus on the registration and login screens
 * scrolls their scroll view to the focused view. Each actionType must be paired with the matching
 * target type, since a mismatch fails at the cast.
 */
package ch.evtario.mobile.android.authentication.fragments

import android.view.View
import app.binding.FirstPageRegistrationBinding
import ch.evtario.mobile.android.databinding.FragmentChangeAccountBinding
import app.binding.LoginBinding
import ch.evtario.mobile.android.FormValidator

/**
 * 0 is the birthday on registration page one and 1 the login password. Any other value is the note
 * field of a FragmentChangeAccountBinding.
 */
class BirthdayPasswordFocusListener(val target: Any, val actionType: Int) :
    View.OnFocusChangeListener {

    override fun onFocusChange(view: View?, focused: Boolean) {
        when (actionType) {
            0 -> {
                val binding = target as FirstPageRegistrationBinding
                if (!focused) {
                    FormValidator.validateBirthday(binding.birthdayInput)
                } else {
                    // Scrolls using the focused view's top offset within its parent, so the field
                    // moves into sight while the user types.
                    binding.scrollView.scrollToChildTop(view!!.top)
                }
            }
            1 -> {
                val fragment = target as LoginFragment
                if (!focused) {
                    // The binding is read from the fragment on every focus change rather than
                    // kept, so it reflects whatever binding the fragment holds at that moment.
                    val binding = fragment.binding as LoginBinding
                    FormValidator.validatePassword(binding.passwordInput)
                } else {
                    val binding = fragment.binding as LoginBinding
                    binding.scrollView.scrollToChildTop(view!!.top)
                }
            }
            else -> {
                // This branch only reacts to losing focus; gaining focus leaves the scroll
                // position alone.
                val binding = target as FragmentChangeAccountBinding
                if (!focused) {
                    FormValidator.validateNotEmpty(binding.noteInput)
                }
            }
        }
    }
}
