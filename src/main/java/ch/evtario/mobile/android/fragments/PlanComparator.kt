package ch.evtario.mobile.android.fragments

import ch.evtario.mobile.android.api.EvtarioPassPlan
import java.util.Comparator

// Orders plans by duration, longest first
class PlanComparator<T> : Comparator<Any?> {
  /**
   * Both arguments must be EvtarioPassPlan or the cast throws; null durations sort last.
   */
  override fun compare(a: Any?, b: Any?): Int {
    val aDuration = (a as EvtarioPassPlan).duration
    val bDuration = (b as EvtarioPassPlan).duration
    return compareValues(bDuration, aDuration)
  }
}
