/*
 * After every edit, publishes the field's full current text, not just the changed part, to the
 * edit text's textSubject.
 */
package ch.evtario.mobile.android.view

import android.text.Editable

internal class EvtarioInputTextWatcher(val editText: EvtarioInputEditText) : EmptyTextWatcher() {
  override fun afterTextChanged(editable: Editable) {
    editText.textSubject.onNext(editable.toString())
  }
}
