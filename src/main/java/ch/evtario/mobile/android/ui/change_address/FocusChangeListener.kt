/*
 * Validates the view holder's street input with FormValidator each time the watched view loses
 * focus; gaining focus does nothing.
 */
package ch.evtario.mobile.android.ui.change_address

import android.view.View
import ch.evtario.mobile.android.FormValidator

class FocusChangeListener(private val adapter: AddressAdapter.ShowAddressViewHolder) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (!hasFocus) FormValidator.validate(adapter.streetInput)
    }
}
