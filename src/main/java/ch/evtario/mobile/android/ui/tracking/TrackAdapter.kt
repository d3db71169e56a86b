/*
 * Lists the items of a tracked order, one delivery product row per OrderItem. On each bind, the
 * adapter loads the item image with Glide and fills in title, quantity label, price and count. The
 * view holder looks up its views once when it is created. It also disables swiping on the row and
 * sets the category header through ViewUtils.
 */
package ch.evtario.mobile.android.ui.tracking

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.koin.core.component.KoinComponent

import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.SwipeLayout
import ch.evtario.mobile.android.api.OrderItem
import ch.evtario.mobile.android.utils.GlideRequestManagers
import ch.evtario.mobile.android.view.PriceView

import ahoy.ViewUtils

/**
 * The item list is fixed at construction, and nothing here changes it.
 */
class TrackAdapter(
    private val orderItems: List<OrderItem>
) : RecyclerView.Adapter<TrackItemViewHolder>(), KoinComponent {

    override fun getItemCount(): Int {
        return orderItems.size
    }

    override fun onBindViewHolder(holder: TrackItemViewHolder, position: Int) {
        val item = orderItems[position]
        // The placeholder also serves as the error image, so a failed load looks the same as a
        // pending one.
        GlideRequestManagers.getGlideRequestManager(holder.itemView.context)
            .load(item.cartImage)
            .centerCrop()
            .placeholder(R.drawable.catalog_item_placeholder)
            .error(R.drawable.catalog_item_placeholder)
            .into(holder.productImage)
        // A null variant leaves the title empty.
        holder.title.text = item.variant?.name
        holder.quantity.text = item.quantityLabel
        holder.price.setPrice(item.price)
        // The numeric quantity is shown as plain text, separate from the quantity label above.
        holder.count.text = item.quantity.toString()

        ViewUtils.setVisibleOrGone(holder.replacementButtonText, true)
        ViewUtils.setVisibleOrGone(holder.priceSurchargeContainer, true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_delivery_product, parent, false)
        return TrackItemViewHolder(view)
    }
}

/**
 * Finds each row view once per inflated layout, so every later bind reuses the same references.
 */
class TrackItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val productImage: ImageView = itemView.findViewById(R.id.item_cart_product_image)
    val title: TextView = itemView.findViewById(R.id.item_cart_product_title)
    val quantity: TextView = itemView.findViewById(R.id.item_cart_product_quantity)
    val price: PriceView = itemView.findViewById(R.id.item_cart_product_price)
    val count: TextView =
        itemView.findViewById(R.id.item_cart_product_count)
    val replacementButtonText: TextView =
        itemView.findViewById(R.id.item_cart_replacement_button_text)

    private val layout: SwipeLayout =
        itemView.findViewById(R.id.item_cart_swipe_container)
    val priceSurchargeContainer = itemView.findViewById<LinearLayout>(R.id.item_cart_product_price_surcharge_container)

    init {
        // Done in init, so recycled rows never need swiping turned off again in onBindViewHolder.
        layout.setSwipeEnabled(false)
        ViewUtils.setVisibleOrGone(itemView.findViewById<View>(R.id.item_cart_category_header), true)
    }
}
