/*
 * Handles a click on an order row: it clears that row's nested product list, records which row is
 * expanded and redraws every row with an animated layout change.
 */
package ch.evtario.mobile.android.ui.discovery

import android.transition.TransitionManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class SelectionClickListener(
  private val holder: DiscoveryOrdersAdapter.RecyclerItemViewHolder,
  private val fragment: DiscoveryOrdersAdapter,
  private val fullExpansion: Boolean
) : View.OnClickListener {

  override fun onClick(v: View) {
    // An adapter with null details has zero items, so the nested list empties.
    holder.productsRecycler.adapter = OrderProductAdapter(null)
    // Full expansion stores NO_POSITION, so no single row is marked as expanded.
    fragment.expandedPosition = if (fullExpansion) RecyclerView.NO_POSITION else holder.adapterPosition

    // Begins before fragment.notifyDataSetChanged(), so the layout change that follows is animated.
    TransitionManager.beginDelayedTransition(
      holder.productsRecycler
    )
    fragment.notifyDataSetChanged()
  }

}
