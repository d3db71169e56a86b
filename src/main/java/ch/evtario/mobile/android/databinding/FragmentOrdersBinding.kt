/*
 * Binds the orders screen: the order list, an included empty-state block with its
 * continue-shopping button, a placeholder image and an error view. inflate sets up the list's
 * layout manager and builds the nested empty-state binding before constructing this one.
 */
package ch.evtario.mobile.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.view.ErrorView

/** The views of R.layout.fragment_orders, as view binding gives them. */
class FragmentOrdersBinding private constructor(
    private val rootView: View,
    val ordersList: RecyclerView,
    val ordersEmpty: OrdersEmptyBinding,
    val ordersPlaceholder: ImageView,
    val ordersError: ErrorView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    /** The included R.layout.view_orders_empty. */
    class OrdersEmptyBinding(val root: View, val orderEmptyContinueShoppingButton: View)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentOrdersBinding {
            val root = inflater.inflate(R.layout.fragment_orders, parent, attachToParent)
            val list = root.findViewById<RecyclerView>(R.id.orders_list)!!
            // Without a layout manager the RecyclerView would show no rows once an adapter is set.
            list.layoutManager = LinearLayoutManager(root.context)
            // The included block's root is kept, so callers can show or hide the whole empty state
            // at once.
            val empty = root.findViewById<View>(R.id.orders_empty)!!
            // The button is searched only inside the included view, so its id need only be unique
            // there.
            return FragmentOrdersBinding(
                root,
                list,
                OrdersEmptyBinding(empty, empty.findViewById(R.id.order_empty_continue_shopping_button)!!),
                root.findViewById(R.id.orders_placeholder)!!,
                root.findViewById(R.id.orders_error)!!,
            )
        }
    }
}
