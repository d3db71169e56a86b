/*
 * A Runnable that calls f0 with the stored position on the RecyclerView and then schedules a new
 * RecyclerViewWalkerStep on the same walker, so each run queues the walker's next step.
 */
package app.capture

import androidx.recyclerview.widget.RecyclerView

import com.solraren.android.internal.features.clientmode.ui.overlay.captureusecase.RecyclerViewWalker
import com.solraren.android.sdk.RecyclerViewWalkerStep

class RecyclerScrollTask(
    val recyclerView: RecyclerView,
    val position: Int,
    val walker: RecyclerViewWalker,
) : Runnable {
    override fun run() {
        recyclerView.f0(position)
        walker.schedule(RecyclerViewWalkerStep(walker))
    }
}
