/*
 * Dispatches focus changes to one of five behaviours chosen by kind, casting the shared target to
 * the type each branch expects. Kinds 0 to 2 validate one field on losing focus, and kind 0 also
 * scrolls to the view's top on gaining it. Kind 3 acts only once none of its inputs holds focus,
 * and any other kind updates the target on both gain and loss.
 */
package ch.evtario.mobile.android.authentication.fragments

import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import app.binding.SecondPageRegistrationBinding
import app.binding.InputFormBinding
import androidx.core.view.i0_2
import ch.evtario.mobile.android.validatePassword
import ch.evtario.mobile.android.validateRequired
import ch.evtario.mobile.android.ui.change_address.AddressAdapter
import com.google.android.material.textfield.l_2
import androidx.core.content.ContextCompat as ColorResources

/**
 * Each branch casts target without a check, so kind must match the runtime type of target or a
 * ClassCastException is thrown.
 */
class FocusValidationListener(private val target: Any, private val kind: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (kind) {
            0 -> {
                val binding = target as SecondPageRegistrationBinding
                if (!hasFocus) {
                    binding.finishRegisterStreet.validateRequired()
                } else {
                    binding.scrollView.scrollToPosition(view.top)
                }
            }
            1 -> {
                val binding = target as InputFormBinding
                if (!hasFocus) {
                    binding.changeAccountConfirmPassword.validatePassword()
                }
            }
            2 -> {
                val holder = target as AddressAdapter.ShowAddressViewHolder
                if (!hasFocus) {
                    holder.houseInput.validateRequired()
                }
            }
            3 -> {
                val inputs = target as Array<EditText>
                // Focus moving between two inputs of the same group returns here, so the code
                // below runs only when focus leaves the whole group.
                if (inputs.any { it.hasFocus() }) {
                    return
                }
                val controller = i0_2.h(view)
                if (controller != null)  {
                    controller.a.a()
                } else {
                    ColorResources.getSystemService(view.context, InputMethodManager::class.java)?.let {
                        it.hideSoftInputFromWindow(view.windowToken, 0)
                    }
                }
            }
            else -> {
                val control = target as l_2
                control.l = hasFocus
                control.q()
                if (!hasFocus) {
                    control.t(false)
                    control.m = false
                }
            }
        }
    }
}
