package ch.evtario.mobile.android.utils

import android.view.View
import ch.evtario.mobile.android.api.Order

/** A tap on an open cart's card in SelectCartView selects it: its card opens with its products. */
class OrderClickListener(
    private val adapter: CartSelectionAdapter,
    private val position: Int,
    private val order: Order,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.selectedPosition = position
        adapter.selectAction(order)
        adapter.notifyDataSetChanged()
    }
}
