/*
 * Shows or hides an EvtarioFamilyFragment's add-child buttons as its switch toggles: switching off
 * always calls setAddChildButtonsVisible(true), and switching on calls it with false only when no
 * children exist.
 */
package ch.evtario.mobile.android.fragments

import android.widget.CompoundButton

class EvtarioFamilyToggleListener(
    private val fragment: EvtarioFamilyFragment
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, enabled: Boolean) {
        fragment.apply {
            if (enabled) {
                if (children.isEmpty()) {
                    setAddChildButtonsVisible(false)
                }
            } else {
                setAddChildButtonsVisible(true)
            }
        }
    }
}
