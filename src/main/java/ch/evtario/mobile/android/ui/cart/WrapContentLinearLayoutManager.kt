/*
 * Linear layout manager built with a null context and reverseLayout set to false, in the
 * orientation passed in. Its layout pass catches an index error and stops there instead of letting
 * it propagate.
 */
package ch.evtario.mobile.android.ui.cart

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport

/**
 * Swallows the IndexOutOfBoundsException RecyclerView may throw while laying out children.
 */
internal class WrapContentLinearLayoutManager(orientation: Int) :
    LinearLayoutManager(null, orientation, false) {
    override fun onLayoutChildren(
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State
    ) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            CrashlyticsReport.Session.Event.Log.builder()
        }
    }
}
