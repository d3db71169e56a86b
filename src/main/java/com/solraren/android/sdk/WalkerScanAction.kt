package com.solraren.android.sdk

import androidx.recyclerview.widget.RecyclerView
import com.solraren.android.internal.features.clientmode.ui.overlay.captureusecase.RecyclerViewWalker

class WalkerScanAction(
  private val walker: RecyclerViewWalker,
) : (RecyclerView) -> Unit {
  /**
   * Captures each required position that is visible, fully shown and not yet pending, in ascending
   * order, then picks the next step.
   */
  override fun invoke(recyclerView: RecyclerView) {
    var triggered = false
    walker.visiblePositions
      .filter { it !in walker.pendingViews }
      .sorted()
      .forEach { pos ->
        val layoutManager = checkNotNull(recyclerView.layoutManager) {
          "RecyclerView should have a LayoutManager"
        }
        val rendered = layoutManager.findViewByPosition(pos) != null
        val fullyVisible = RecyclerViewWalker.isItemFullyVisible(recyclerView, pos, walker)

        // if the position is full visible in the recycler view, take the screenshot and add to pending views
        if (rendered && fullyVisible && walker.requiredItems.contains(pos)) {
          (walker.coverFunction)(pos)
          // Marking the position pending keeps later scans from capturing it again.
          walker.pendingViews.add(pos)
          triggered = true
        }
      }

    // first() is the lowest uncaptured position, so the walk only moves forward; an empty
    // requiredItems goes straight to cleanup.
    val remaining = walker.requiredItems.filterNot { it in walker.pendingViews }.sorted()
    if (remaining.isEmpty()) {
      // no more items to be visible and captured, cleanup
      walker.withRecyclerView(WalkerCleanupAction(walker))
    } else {
      // will scroll to next item to be captured
      walker.withRecyclerView(
        ScrollToItemAction(
          position = remaining.first(),
          walker = walker,
          forceScroll = triggered, // an item was captured during this scan
        )
      )
    }
  }
}
