/*
 * Validates the postal code when its field loses focus, and scrolls the form to the field's top
 * when it gains focus.
 */
package ch.evtario.mobile.android.authentication.fragments

import android.view.View
import app.binding.SecondPageRegistrationBinding
import ch.evtario.mobile.android.validatePostalCode

class PostalCodeFocusListener(val fragment: SecondPageRegistrationFragment, private val binding: SecondPageRegistrationBinding) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        // Needs fragment.bindingHolder set to a SecondPageRegistrationBinding, or the !! or the
        // cast throws.
        if (!hasFocus) {
            (fragment.bindingHolder!! as SecondPageRegistrationBinding).finishRegisterPostalCode.validatePostalCode()
        } else {
            binding.scrollView.scrollToPosition(view.top)
        }
    }
}
