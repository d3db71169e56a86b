/*
 * Starts a scan pass: it attaches the walker as scroll listener, clears pending views and rebuilds
 * the visible positions from the currently attached children.
 */
package com.solraren.android.sdk

import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.solraren.android.internal.features.clientmode.ui.overlay.captureusecase.RecyclerViewWalker
import core.DispatchRunnable
import runnables.ScanCompletionRunnable

class WalkerRecyclerViewAction(
  private val walker: RecyclerViewWalker,
  private val requiredItems: List<Int>,
) : (RecyclerView) -> Unit {
  override fun invoke(recyclerView: RecyclerView) {
    recyclerView.addOnScrollListener(walker)

    walker.visiblePositions.clear()
    walker.pendingViews.clear()

    recyclerView.children
      .mapNotNull(ItemPositionMapper(walker, recyclerView))
      .forEach {
        walker.visiblePositions.add(it)
      }

    // Posts the scan completion runnable when every required position is already visible,
    // otherwise a dispatch runnable carrying the required list.
    recyclerView.post(
      if (walker.visiblePositions.containsAll(requiredItems)) {
        ScanCompletionRunnable(walker, 1)
      } else {
        DispatchRunnable(0, recyclerView, requiredItems)
      }
    )
  }
}
