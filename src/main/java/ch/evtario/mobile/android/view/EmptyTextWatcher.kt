/*
 * Base TextWatcher whose before-change and on-change callbacks are final no-ops, so subclasses
 * implement only afterTextChanged.
 */
package ch.evtario.mobile.android.view

import android.text.TextWatcher

internal abstract class EmptyTextWatcher : TextWatcher {
  final override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
  }

  final override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
  }
}
