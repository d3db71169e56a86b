/*
 * Forwards every checked-state change of a compound button to CartFragment.setReplacementDesired,
 * which runs in a coroutine on the fragment's scope and receives the new state.
 */
package ch.evtario.mobile.android.fragments

import android.widget.CompoundButton
import kotlinx.coroutines.launch

class ReplacementCheckListener(val fragment: CartFragment) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {

        fragment.scope.launch {
            if (isChecked) fragment.setReplacementDesired(true)
            else fragment.setReplacementDesired(false)
        }
    }
}
