/*
 * Shows a dialog's list of orders as cards, each with a date, a total, a sales channel, a product
 * count and a delivery status line. At most one card is expanded at a time, as tracked in
 * expandedPosition. When an expanded card is bound, its holder fetches the order details on the IO
 * dispatcher. Back on Main, it fills a nested product list and enables a repeat button. Pressing
 * that button repeats the order through the injected view model and dismisses the dialog.
 */
package ch.evtario.mobile.android.ui.discovery

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import ch.evtario.mobile.android.AppScope
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.Order
import ch.evtario.mobile.android.ui.order_details.OrderDetailsViewModel
import ch.evtario.mobile.android.view.LoadingButton
import ch.evtario.mobile.android.view.PriceView
import com.google.android.material.card.MaterialCardView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ahoy.dayMonthFormat
import ahoy.isInPast
import ahoy.relativeDayName
import ahoy.setOnClickRunnable
import ahoy.yearFormat

/**
 * ordersList is read by adapter position. goToCart and showProgressIcon are not called here; they
 * are handed on to the view model's repeatOrder.
 */
internal class DiscoveryOrdersAdapter(
    private val dialog: DialogFragment,
    private val ordersList: MutableList<Order>,
    private val goToCart: () -> Unit,
    private val showProgressIcon: () -> Unit,
) : RecyclerView.Adapter<ViewHolder>(), KoinComponent {

    /**
     * Resolved lazily through Koin. The holders use its ordersApi for fetching details and its
     * repeatOrder for the repeat button.
     */
    private val orderDetailsViewModel: OrderDetailsViewModel by inject()
    /**
     * Position of the single expanded card, or NONE. It is checked during binding and again when
     * fetched details arrive, so a change to it followed by a rebind makes late results for an
     * earlier card be dropped.
     */
    var expandedPosition: Int = NONE

    override fun getItemCount(): Int = ordersList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return RecyclerItemViewHolder(inflater.inflate(R.layout.discovery_order_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder as RecyclerItemViewHolder
        val order = ordersList[position]

        // Holders are recycled, so every bind first resets the button to disabled and inactive.
        // Only setExpandedMode turns it back on, and only once details for this order have
        // arrived.
        holder.repeatButton.isEnabled = false
        holder.repeatButton.background = ContextCompat.getDrawable(
            holder.repeatButton.context,
            R.drawable.global_round_inactive_background,
        )

        // Order date
        val fmtDate = order.deliveryTime?.let {
            dayMonthFormat.format(it)
        }
        val fmtYear = order.deliveryTime?.let {
            yearFormat.format(it)
        }
        // With no deliveryTime, both halves are empty and the text is just a line break.
        holder.dateView.text = "${fmtDate.orEmpty()}\n${fmtYear.orEmpty()}"

        // Total price
        holder.priceView.setPrice(order.total)

        // Source
        val fmtSource = when (order.subchannel) {
            "android" -> holder.context.getString(R.string.common_orders_popup_on_android)
            "ios" -> holder.context.getString(R.string.common_orders_popup_on_ios)
            "desktop" -> holder.context.getString(R.string.common_orders_popup_on_desktop)
            "mobile" -> holder.context.getString(R.string.common_orders_popup_on_mobile)
            "website" -> holder.context.getString(R.string.common_orders_popup_on_website)
            else -> ""
        }
        // A subchannel not in the list leaves the source text empty.
        holder.sourceView.text = fmtSource

        // Product count
        holder.productsCountView.text = holder.context.getString(
            R.string.common_orders_products_count,
            order.totalQuantity.toString(),
        )

        // Delivery date
        val delivery = holder.deliveryDateView

        // Cancellation wins first. Next comes (a future deliveryTime) or (enRoute true and shipped
        // exactly false), shown in green; shipped null does not count as false. For example, a
        // past deliveryTime with shipped null falls to the last branch, which shows the same gray
        // delivered text as the shipped branch.
        if (order.canceled == true) {
            delivery.text = holder.context.getString(R.string.common_orders_canceled)
            delivery.setTextColor(holder.context.getColor(R.color.global_text_gray))
        } else if (order.deliveryTime != null && !order.deliveryTime!!.isInPast() ||
            order.enRoute == true && order.shipped == false
        ) {
            // If the order is en route but has no deliveryTime, null is passed as the format
            // argument.
            delivery.text =
                holder.context.getString(
                    R.string.common_orders_will_be_delivered,
                    order.deliveryTime?.let { it.relativeDayName(holder.context) },
                )
            delivery.setTextColor(holder.context.getColor(R.color.global_text_green))
        } else if (order.shipped == true) {
            delivery.text = holder.context.getString(R.string.common_orders_delivered)
            delivery.setTextColor(holder.context.getColor(R.color.global_text_gray))
        } else {
            delivery.text = holder.context.getString(R.string.common_orders_delivered)
            delivery.setTextColor(holder.context.getColor(R.color.global_text_gray))
        }

        // Selected or not
        val isExpanded = holder.adapterPosition == expandedPosition
        // Compares adapterPosition rather than the position argument. Collapsed cards hide both
        // the button and the product list.
        holder.repeatButton.isVisible = isExpanded
        holder.productsRecycler.isVisible = isExpanded

        // The main color on the stroke marks the expanded card; other cards get the near-white
        // stroke.
        val strokeColor = if (isExpanded) {
            ContextCompat.getColor(holder.context, R.color.global_main)
        } else {
            ContextCompat.getColor(holder.context, R.color.global_white_95)
        }
        holder.cardView.setStrokeColor(strokeColor)

        // Set expanded item
        if (isExpanded) {
            val number = order.number
            val token = order.token
            // A fresh layout manager is set on each expanded bind, before the product adapter
            // arrives.
            holder.productsRecycler.layoutManager = LinearLayoutManager(holder.context)
            // The details are fetched on the IO dispatcher. Only the product list and the repeat
            // button are set on Main, where views may be touched.
            holder.setExpandedMode(number, token)
        }

        // Set selection click event
        val listener = SelectionClickListener(holder, this, isExpanded)
        // A new listener is built on every bind, carrying the expanded state seen at this bind.
        holder.itemView.setOnClickListener(listener)
    }

    @Suppress("PropertyName")
    inner class RecyclerItemViewHolder(view: View) : ViewHolder(view) {
        /**
         * requireContext throws if the dialog is not attached when the holder is created.
         */
        val context: Context = dialog.requireContext()
        val cardView: MaterialCardView = view.findViewById(R.id.item_order_card)
        val dateView: TextView = view.findViewById(R.id.item_order_date)
        val deliveryDateView: TextView = view.findViewById(R.id.item_order_delivery_date)
        val priceView: PriceView = view.findViewById(R.id.item_order_total_price)
        val sourceView: TextView = view.findViewById(R.id.item_order_delivery_source)
        val repeatButton: LoadingButton = view.findViewById(R.id.item_order_repeat_button)
        val productsRecycler: RecyclerView = view.findViewById(R.id.item_order_products_recycler)
        val productsCountView: TextView = view.findViewById(R.id.item_order_products_count)

        /**
         * Each call launches its own coroutine, so rebinding an expanded card starts a second
         * fetch. The check on Main keeps the last valid result.
         */
        fun setExpandedMode(number: String, token: String) {
            CoroutineScope(Dispatchers.IO + AppScope.exceptionHandler).launch {
                val orderDetails = orderDetailsViewModel.ordersApi.getOrderDetailsAsync(number, token).await()
                withContext(Dispatchers.Main + AppScope.exceptionHandler) {
                    // The holder may have been rebound to another order while the request ran.
                    if (adapterPosition != expandedPosition ||
                        ordersList.getOrNull(adapterPosition)?.number != number
                    ) return@withContext
                    // The product list is built from the fetched details only after the position
                    // and number check passes.
                    productsRecycler.adapter = OrderProductAdapter(orderDetails)
                    // The dialog is dismissed right after the repeat coroutine is launched,
                    // without waiting for it to finish.
                    repeatButton.setOnClickRunnable {
                        repeatOrderAndCheckCart(number, goToCart)
                        dialog.dismiss()
                    }
                    productsRecycler.scrollToPosition(0)
                    // Enabling the button only here means it cannot be pressed before this order's
                    // details are shown.
                    repeatButton.isEnabled = true
                    repeatButton.background = ContextCompat.getDrawable(
                        repeatButton.context, R.drawable.global_round_green_background
                    )
                }
            }
        }

        /**
         * Runs repeatOrder on the IO dispatcher. That call gets the navigation callback and the
         * progress callback and decides when each runs.
         */
        private fun repeatOrderAndCheckCart(number: String, goToCart: () -> Unit) {
            CoroutineScope(Dispatchers.IO + AppScope.exceptionHandler).launch {
                orderDetailsViewModel.repeatOrder(number, goToCart, showProgressIcon)
            }
        }
    }

    private companion object {
        /**
         * NONE equals RecyclerView.NO_POSITION (-1). A detached holder therefore passes the
         * position test in setExpandedMode, and is rejected only because getOrNull(-1) gives null.
         */
        const val NONE = -1
    }
}
