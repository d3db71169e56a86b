/*
 * Moves the walk toward the next position to capture. If no item was captured in the last scan and
 * the target is laid out but clipped, it posts the walker runnable; otherwise it posts a scroll
 * task to that position.
 */
package com.solraren.android.sdk

import androidx.recyclerview.widget.RecyclerView
import com.solraren.android.internal.features.clientmode.ui.overlay.captureusecase.RecyclerViewWalker
import app.capture.RecyclerScrollTask
import tasks.WalkerRunnable

class ScrollToItemAction(
  private val position: Int,
  private val walker: RecyclerViewWalker,
  private val forceScroll: Boolean, // true if an item was captured during the last scan
) : (RecyclerView) -> Unit {
  override fun invoke(recyclerView: RecyclerView) {
    // A capture in the last scan skips the visibility check and goes straight to the scroll task.
    if (!forceScroll) {
      val layoutManager = checkNotNull(recyclerView.layoutManager) {
        "RecyclerView should have a LayoutManager"
      }
      val rendered = layoutManager.findViewByPosition(position) != null
      val fullyVisible = RecyclerViewWalker.isItemFullyVisible(recyclerView, position, walker)

      // item is laid out but only partially on screen
      if (rendered && !fullyVisible) {
        recyclerView.post(WalkerRunnable(1, walker, recyclerView))
        return
      }
    }

    recyclerView.post(RecyclerScrollTask(recyclerView, position, walker))
  }
}
