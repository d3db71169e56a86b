/*
 * Binds a mixed list of orders and section titles to a RecyclerView. getItemViewType maps Order
 * elements to type 0 and everything else to type 1, onCreateViewHolder inflates a row or header
 * layout for that type, and onBindViewHolder fills the matching holder. Order rows show the
 * delivery date, product count and a colored status line, and tapping a row passes the order's
 * number and token to the supplied callback.
 */
package ch.evtario.mobile.android.ui.orders

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.Order

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import ahoy.DateUtils
import ahoy.setOnClickRunnable

class OrdersAdapter(
    private val openOrdersDetails: (number: String?, token: String?) -> Unit,
    private val listToLoad: ArrayList<Any>,
    private val resources: Resources
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), KoinComponent {

    /**
     * Resolved from Koin on first access and used only for text colors and the relative day name,
     * while the Resources passed in supply the strings.
     */
    private val contextLazy = inject<Context>()

    override fun getItemCount() = listToLoad.size

    // 0: order row, 1: section header
    override fun getItemViewType(position: Int) = if (listToLoad[position] is Order) 0 else 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is OrderViewHolder) {
            val order: Order = listToLoad[position] as Order

            // Day and month sit above the year on a second line; a missing delivery time sets
            // empty text so a recycled row drops its old date.
            val date = order.deliveryTime?.let { "${DateUtils.dayMonthFormat.format(it)}\n${DateUtils.yearFormat.format(it)}" } ?: ""
            holder.dateView.text = date

            val productsCount = resources.getString(R.string.common_orders_products_count, order.totalQuantity)
            holder.productsCountView.text = productsCount

            holder.deliveryDateView.apply {
                when {
                    // Checked first, so a canceled order shows the canceled text even if it is
                    // also en route or shipped.
                    order.canceled == true -> {
                        text = this@OrdersAdapter.resources.getString(R.string.common_orders_canceled)
                        setTextColor(contextLazy.value.getColor(R.color.global_text_gray))
                    }
                    // Elvis binds tighter than && and ||, so this reads (delivery time not in
                    // past, null counting as false) || (enRoute && not shipped); e.g. deliveryTime
                    // null, enRoute true, shipped false still takes this branch.
                    order.deliveryTime?.let { !DateUtils.isInPast(it) } ?: false || order.enRoute == true && order.shipped == false -> {
                        text = this@OrdersAdapter.resources.getString(R.string.common_orders_will_be_delivered, order.deliveryTime?.let { DateUtils.relativeDayName(it, contextLazy.value) })
                        setTextColor(contextLazy.value.getColor(R.color.global_text_green))
                    }
                    order.shipped == true -> {
                        text = this@OrdersAdapter.resources.getString(R.string.common_orders_delivered)
                        setTextColor(contextLazy.value.getColor(R.color.global_text_gray))
                    }
                    else -> {
                        text = this@OrdersAdapter.resources.getString(R.string.common_orders_delivered)
                        setTextColor(contextLazy.value.getColor(R.color.global_text_gray))
                    }
                }
            }

            // Set on every bind so a recycled row opens the order it now shows, not the one bound
            // before.
            holder.itemView.setOnClickRunnable {
                openOrdersDetails(order.number, order.token)
            }
        } else if (holder is HeaderViewHolder) {
            // Every element that is not an Order reaches here, so the list must hold only Order
            // and OrdersTitle items or this cast throws.
            val title: OrdersTitle = listToLoad[position] as OrdersTitle

            holder.headerView.text = title.text
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)

        // Type 0 comes only from Order items; any other value gets a header row.
        return if (viewType == 0) {
            OrderViewHolder(inflater.inflate(R.layout.item_order, parent, false))
        } else {
            HeaderViewHolder(inflater.inflate(R.layout.item_order_header_category, parent, false))
        }
    }

    inner class OrderViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val dateView: TextView = itemView.findViewById(R.id.item_order_date)
        val productsCountView: TextView = itemView.findViewById(R.id.item_order_products_count)
        val deliveryDateView: TextView = itemView.findViewById(R.id.item_order_delivery_date)
    }

    inner class HeaderViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val headerView: TextView = itemView.findViewById(R.id.item_order_header_text)
    }
}
