/*
 * Reschedules the walker's scroll callback 10 ms later, removing any queued copy on this view
 * first so only one is pending.
 */
package com.solraren.android.sdk

import androidx.recyclerview.widget.RecyclerView
import com.solraren.android.internal.features.clientmode.ui.overlay.captureusecase.RecyclerViewWalker

class WalkerRetryAction(
  private val walker: RecyclerViewWalker,
) : (RecyclerView) -> Unit {
  override fun invoke(recyclerView: RecyclerView) {
    recyclerView.removeCallbacks(walker.scrollCallback)
    recyclerView.postDelayed(walker.scrollCallback, 10)
  }
}
