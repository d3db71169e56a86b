/*
 * Ends a walk by detaching the walker as scroll listener and removing its queued scroll callback
 * from the view.
 */
package com.solraren.android.sdk

import androidx.recyclerview.widget.RecyclerView
import com.solraren.android.internal.features.clientmode.ui.overlay.captureusecase.RecyclerViewWalker

class WalkerCleanupAction(
  private val walker: RecyclerViewWalker,
) : (RecyclerView) -> Unit {
  override fun invoke(recyclerView: RecyclerView) {
    recyclerView.removeOnScrollListener(walker)
    recyclerView.removeCallbacks(walker.scrollCallback)
  }
}
