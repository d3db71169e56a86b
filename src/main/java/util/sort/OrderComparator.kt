/*
 * Provides one Comparator for three orderings chosen by sortKind: InstrumentData in descending
 * order of its g values, with failures handed to CrashGuard; Firestore Documents through
 * Document.a; and any other values by their natural ordering.
 */
package util.sort

import com.facebook.internal.instrument.InstrumentData
import com.google.firebase.firestore.model.Document
import crash.CrashGuard
import java.util.Comparator

/** Compares values in one of several ways, selected by [sortKind]. */
class OrderComparator(val sortKind: Int): Comparator<Any> {
    override fun compare(p1: Any, p2: Any): Int {
        when(sortKind) {
            0 -> {
                val m1 = p1 as InstrumentData
                val m2 = p2 as InstrumentData

                // While CrashGuard has InstrumentComparator disabled, every pair ties.
                if (CrashGuard.isDisabled(InstrumentComparator::class.java))
                    return 0
                try {
                    // Later timestamps sort first; an entry without a timestamp sorts before the rest
                    if (m1.g == null && m2.g == null) return 0
                    val time1 = m1.g ?: return -1
                    val time2 = m2.g ?: return 1
                    // Swapping the arguments gives descending order: with g values 5 and 9 this
                    // returns a positive number, so the entry holding 9 sorts first.
                    return time2.compareTo(time1)
                } catch (t: Throwable) {
                    CrashGuard.handleThrowable(InstrumentComparator::class.java, t)
                    return 0
                }
            }
            1 -> {
                val a = p1 as Document
                val b = p2 as Document
                return Document.a(a, b)
            }
            else -> {
                val value1 = p1 as Comparable<Any>
                val value2 = p2 as Comparable<Any>
                return value1.compareTo(value2)
            }
        }
    }
}
