/*
 * Binds the order details screen and groups its views into a header part (state text and tracking
 * button) and a footer part (total and delivery facts), so callers can pass each part around.
 * inflate finds every view, the grouped ones included, from the single root. It gives the details
 * list its layout manager before the binding exists.
 */
package ch.evtario.mobile.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.view.ErrorView
import ch.evtario.mobile.android.view.LoadingButton
import ch.evtario.mobile.android.view.PriceView

/** The views of R.layout.fragment_order_details, as view binding gives them. */
class FragmentOrderDetailsBinding private constructor(
    private val rootView: View,
    val orderDetailsLinear: View,
    val orderHeader: OrderHeaderBinding,
    val orderDetailsList: RecyclerView,
    val orderFooter: OrderFooterBinding,
    val orderDetailsPlaceholder: ImageView,
    val orderDetailsError: ErrorView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    /** The order's state and its track or repeat button. */
    class OrderHeaderBinding(
        val itemOrderDetailsHeaderDescription: TextView,
        val itemOrderDetailsTrackingButtonIcon: View,
        val itemOrderDetailsTrackingButton: LoadingButton,
    )

    /** The order's total, number, slot, address and payment method. */
    class OrderFooterBinding(
        val itemOrderDetailsTotal: PriceView,
        val itemOrderNumber: TextView,
        val itemOrderDeliveryTime: TextView,
        val itemOrderAddress: TextView,
        val itemOrderPaymentMethod: TextView,
    )

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentOrderDetailsBinding {
            val root = inflater.inflate(R.layout.fragment_order_details, parent, attachToParent)
            // The list is found first, with its type given explicitly, so it can be configured
            // before it goes to the constructor.
            val list = root.findViewById<RecyclerView>(R.id.order_details_list)!!
            // A RecyclerView with no layout manager lays out no items, so an adapter set later
            // would show nothing. Vertical is LinearLayoutManager's default orientation.
            list.layoutManager = LinearLayoutManager(root.context)
            // Header and footer views are looked up from the whole root, not from a sub-tree, so
            // their ids must be unique across the layout. A missing one throws via !! before any
            // binding is built.
            return FragmentOrderDetailsBinding(
                root,
                root.findViewById(R.id.order_details_linear)!!,
                OrderHeaderBinding(
                    root.findViewById(R.id.item_order_details_header_description)!!,
                    root.findViewById(R.id.item_order_details_tracking_button_icon)!!,
                    root.findViewById(R.id.item_order_details_tracking_button)!!,
                ),
                list,
                OrderFooterBinding(
                    root.findViewById(R.id.item_order_details_total)!!,
                    root.findViewById(R.id.item_order_number)!!,
                    root.findViewById(R.id.item_order_delivery_time)!!,
                    root.findViewById(R.id.item_order_address)!!,
                    root.findViewById(R.id.item_order_payment_method)!!,
                ),
                root.findViewById(R.id.order_details_placeholder)!!,
                root.findViewById(R.id.order_details_error)!!,
            )
        }
    }
}
