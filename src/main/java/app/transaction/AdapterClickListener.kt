/*
 * Routes a view click to one of two handlers chosen by kind: kind 0 runs the selection action of
 * the payment item in the clicked row, and any other kind updates a filter list's expanded state.
 */
package app.transaction

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.utils.FilterAdapter
import ahoy.isVisible

class AdapterClickListener(private val kind: Int,
                           private val owner: Any,
                           private val holder: Any) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val self = owner as PaymentMethodAdapter
                val viewHolder = holder as PaymentMethodAdapter.IconViewHolder

                // The position is read when the click happens, so the item is looked up at the
                // row's current adapter position.
                val selectableItem = self.items[viewHolder.adapterPosition]
                selectableItem.selectionAction()
            }
            else -> FilterAdapter.setExpanded(owner as RecyclerView, holder as ImageView, !(owner as View).isVisible())
        }
    }
}
