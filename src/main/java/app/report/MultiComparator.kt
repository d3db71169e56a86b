/*
 * Single Comparator whose ordering rule is picked by kind: 0 orders pending reports, 1 custom
 * attributes, 2 report entries, and any other kind mutable documents. Each branch casts both
 * arguments, so an item of another type, or null, throws.
 */
package app.report

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import com.google.firebase.firestore.model.FieldIndex
import com.google.firebase.firestore.model.MutableDocument
import ordering.ValueComparator
import records.ReportEntry

class MultiComparator(val kind: Int) : Comparator<Any?> {

    override fun compare(o1: Any?, o2: Any?): Int {
        return when (kind) {
            0 -> {
                // timestamp, most recent first
                val pr1 = o1 as PendingReport
                val pr2 = o2 as PendingReport
                val d1 = pr1.timestamp
                // A null timestamp sorts first; two null
                // timestamps compare as 0.
                if (d1 == null) return if (pr2.timestamp == null) 0 else -1
                val d2 = pr2.timestamp
                // The arguments are swapped so later timestamps sort first: for 5 and 9,
                // 9.compareTo(5) is positive, which places 9 ahead.
                if (d2 == null) 1 else d2.compareTo(d1)
            }
            1 -> {
                // by key, ascending
                val a1 = o1 as CrashlyticsReport.CustomAttribute
                val a2 = o2 as CrashlyticsReport.CustomAttribute
                a1.key.compareTo(a2.key)
            }
            2 -> {
                val r1 = o1 as ReportEntry
                val r2 = o2 as ReportEntry
                val n = ValueComparator.compareValue(r1.value, r2.value)
                // Entries with equal values fall back to ascending name order.
                if (n == 0) r1.name.compareTo(r2.name) else n
            }
            else -> {
                val d1 = o1 as MutableDocument
                val d2 = o2 as MutableDocument
                FieldIndex.IndexOffset.b(d1, d2)
            }
        }
    }
}
