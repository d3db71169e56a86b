/*
 * Re-checks the postal code on each edit: exactly four characters starts an asynchronous
 * validation in the fragment's uiScope, and any other length clears the indicators.
 */
package ch.evtario.mobile.android.authentication.fragments

import android.text.Editable
import android.text.TextWatcher
import ch.evtario.mobile.android.databinding.FragmentFinishRegistrationBinding
import kotlinx.coroutines.launch

class PostalCodeTextWatcher(private val fragment: SecondPageRegistrationFragment) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // no-op
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Reads the field itself rather than s; for example 8001 has length 4 and validates, while
        // 800, 80012 or null text resets.
        if ((fragment.bindingHolder!! as FragmentFinishRegistrationBinding).finishRegisterPostalCode.text?.length == 4) {
            fragment.uiScope.launch { fragment.validatePostalCodeAndShowResult() }
        } else {
            fragment.resetPostalCodeIndicators()
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // no-op
    }
}
