/*
 * Validates form fields when they lose focus, with actionType choosing the target type and field:
 * the first registration page, the account-change screen, a child form, or a row in the address
 * list. Only the registration case reacts to gaining focus, by scrolling its scroll view to the
 * focused view. Each listener is tied to one target when built, and the cast is repeated on every
 * focus change.
 */
package ch.evtario.mobile.android.authentication.fragments

import android.view.View
import ch.evtario.mobile.android.databinding.FragmentEvtarioFamilyBinding.ChildForm
import app.binding.FirstPageRegistrationBinding
import ch.evtario.mobile.android.databinding.FragmentChangeAccountBinding
import ch.evtario.mobile.android.FormValidator
import ch.evtario.mobile.android.ui.change_address.AddressAdapter

class EmailFocusListener(val target: Any, val actionType: Int) :
    View.OnFocusChangeListener {

    override fun onFocusChange(view: View?, focused: Boolean) {
        when (actionType) {
            0 -> {
                val binding =
                    target as FirstPageRegistrationBinding
                if (!focused) {
                    FormValidator.validateEmail(binding.emailInput)
                } else {
                    // Scrolls to the focused view's top offset within its parent to keep the field
                    // visible.
                    binding.scrollView.scrollToChildTop(view!!.top)
                }
            }
            1 -> {
                val binding = target as FragmentChangeAccountBinding
                if (!focused) {
                    FormValidator.validateEmail(binding.phoneInput)
                }
            }
            2 -> {
                val binding =
                    target as ChildForm
                if (!focused) {
                    FormValidator.validateNotEmpty(binding.fourthInput)
                }
            }
            else -> {
                // Every actionType other than 0 to 2 lands here, so an unknown value still casts
                // target to a ShowAddressViewHolder.
                val holder = target as AddressAdapter.ShowAddressViewHolder
                if (!focused) {
                    FormValidator.validateTitle(holder.titleSpinner)
                }
            }
        }
    }
}
