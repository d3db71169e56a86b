package ch.evtario.mobile.android.ui.change_address

import android.text.Editable
import android.text.TextWatcher

class AddressTextWatcher: TextWatcher {

    override fun beforeTextChanged(oldText: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(inputText: CharSequence, start: Int, before: Int, count: Int) {
    }
    override fun afterTextChanged(editable: Editable?) {

    }
}
