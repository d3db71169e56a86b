/*
 * Routes a CompoundButton checked change by kind: kind 0 forwards the new state to a
 * NotificationsFragment, and any other kind treats the target as a Chip.
 */
package ch.evtario.mobile.android.fragments

import android.widget.CompoundButton
import com.google.android.material.chip.Chip
import com.google.android.material.internal.a_2

/**
 * kind must match the runtime type of target, otherwise the casts below throw ClassCastException.
 */
class CheckedChangeListener(val target: Any, val kind: Int) :
  CompoundButton.OnCheckedChangeListener {
  override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
    when (kind) {
      0 -> {
        (target as NotificationsFragment).onOnlyBasicCommunicationChanged(checked)
      }
      else -> {
        val chip = target as Chip
        // Let the chip's checkable group update its state first, then the chip's own listener
        val internalListener = chip.j
        if (internalListener != null) {
          val group = (internalListener as a_2).a
          if (if (checked) group.a(chip) else group.e(chip, group.e)) {
            group.d()
          }
        }
        val listener = chip.i
        listener?.onCheckedChanged(button, checked)
      }
    }
  }
}
