/*
 * Handles focus changes for text fields on registration, login, account, address and payment
 * screens, with actionType choosing the target type and field. For most cases losing focus runs a
 * FormValidator check, and on the registration and login forms gaining focus scrolls the form to
 * the focused view. The payment case instead hands every focus change to its view holder. Each
 * actionType must be built with the matching target, or the cast fails.
 */
package ch.evtario.mobile.android.authentication.fragments

import android.view.View
import app.binding.FirstPageRegistrationBinding
import ch.evtario.mobile.android.databinding.FragmentChangeAccountBinding
import app.binding.LoginBinding
import app.binding.SecondPageRegistrationBinding
import ch.evtario.mobile.android.FormValidator
import ch.evtario.mobile.android.ui.change_address.AddressAdapter
import ch.evtario.mobile.android.ui.payment.PaymentMethodsAdapter

class MultiFieldFocusListener(val target: Any, val actionType: Int) :
    View.OnFocusChangeListener {

    override fun onFocusChange(view: View?, focused: Boolean) {
        when (actionType) {
            0 -> {
                val binding = target as FirstPageRegistrationBinding
                if (!focused) {
                    FormValidator.validateNotEmpty(binding.lastNameInput)
                } else {
                    // The focused view's top offset is the scroll target, bringing the field into
                    // sight.
                    binding.scrollView.scrollToChildTop(view!!.top)
                }
            }
            1 -> {
                val fragment = target as LoginFragment
                if (!focused) {
                    // The binding is read from the fragment each time rather than kept by the
                    // listener.
                    val binding = fragment.binding as LoginBinding
                    FormValidator.validateEmail(binding.emailInput)
                } else {
                    val binding = fragment.binding as LoginBinding
                    binding.scrollView.scrollToChildTop(view!!.top)
                }
            }
            2 -> {
                val binding =
                    target as SecondPageRegistrationBinding
                if (!focused) {
                    // On the second registration page only the city field is checked here.
                    FormValidator.validateNotEmpty(
                        binding.cityInput
                    )
                } else {
                    binding.scrollView.scrollToChildTop(view!!.top)
                }
            }
            3 -> {
                val binding = target as FragmentChangeAccountBinding
                // The account-change screen has no scroll handling, so gaining focus does nothing.
                if (!focused) {
                    FormValidator.validateNotEmpty(binding.addressInput)
                }
            }
            4 -> {
                val holder = target as AddressAdapter.ShowAddressViewHolder
                if (!focused) {
                    // Inside an address list row only the city field is validated, and only when
                    // focus leaves it.
                    FormValidator.validateNotEmpty(holder.cityInput)
                }
            }
            else -> {
                // Any actionType above 4 lands here, casting target to a payment method view
                // holder.
                val holder =
                    target as PaymentMethodsAdapter.PaymentMethodViewHolder
                // Unlike the other cases, both gaining and losing focus are passed on, so the
                // holder decides what each means.
                holder.onRedeemFocusChanged(focused)
            }
        }
    }
}
