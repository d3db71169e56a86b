/*
 * Maps a RecyclerView child view to the position its layout manager reports, or to null when no
 * layout manager is set, so mapNotNull callers skip it.
 */
package com.solraren.android.sdk

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.solraren.android.internal.features.clientmode.ui.overlay.captureusecase.RecyclerViewWalker

class ItemPositionMapper(
  private val walker: RecyclerViewWalker,
  private val recyclerView: RecyclerView,
) : (View) -> Int? {
  override fun invoke(child: View): Int? {
    val layoutManager = recyclerView.layoutManager
    return if (layoutManager != null) {
      layoutManager.getPosition(child)
    } else {
      null
    }
  }
}
