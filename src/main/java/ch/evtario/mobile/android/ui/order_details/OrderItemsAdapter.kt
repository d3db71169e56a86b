/*
 * Shows a fixed list of order items in the horizontal product-row layout. Each row gets an image
 * loaded through Glide, a title, a price and a click handler. A tap on the info area passes the
 * bound item to the callback. The holder looks up its child views once, and each bind sets their
 * content and visibility.
 */
package ch.evtario.mobile.android.ui.order_details

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.OrderItem
import ch.evtario.mobile.android.utils.GlideRequestManagers
import ch.evtario.mobile.android.view.PriceView
import app.koin.KoinHolder
import ahoy.ViewUtils

class OrderItemsAdapter(
    private val orderItems: List<OrderItem>,
    private val openProductDetails: (OrderItem) -> Unit,
) : RecyclerView.Adapter<OrderItemsAdapter.ProductViewHolder>(), KoinHolder {

    override fun getItemCount(): Int = orderItems.size

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val orderItem = orderItems[position]

        // Set on every bind, so a recycled holder shows the plus and minus cards whatever its
        // earlier state was. Invisible rather than gone would keep their space.
        ViewUtils.setVisibleOrInvisible(holder.plusCard, true)
        ViewUtils.setVisibleOrInvisible(holder.minusCard, true)
        ViewUtils.setVisibleOrInvisible(holder.pmDivider, true)
        // The placeholder is shown both while loading and when the load fails. The image is
        // center-cropped into the view.
        GlideRequestManagers.getGlideRequestManager(holder.itemView.context).load(orderItem.cartImage)
            .centerCrop()
            .placeholder(R.drawable.catalog_item_placeholder)
            .error(R.drawable.catalog_item_placeholder)
            .into(holder.productImage)

        // With no variant, the text is set to null, which a TextView shows as empty.
        holder.productTitle.text = orderItem.variant?.name
        holder.productPrice.setPrice(orderItem.price)

        val quantityLabel = orderItem.quantityLabel
        holder.quantityText.text = quantityLabel
        // The quantity label is filled in but hidden with gone, so it takes no layout space.
        ViewUtils.setVisibleOrGone(holder.quantityText, false)

        holder.productInfo.setOnClickListener {
            openProductDetails.invoke(orderItem)
        }

        // Only the last index shows the bottom divider; for example, with 3 items that is position
        // 2.
        if (position == this.orderItems.size - 1) {
            ViewUtils.setVisibleOrGone(holder.bottomDivider, true)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = inflater.inflate(R.layout.item_catalog_product_horizontal, parent, false)
        return ProductViewHolder(view)
    }

    class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val productInfo: ConstraintLayout = itemView.findViewById(R.id.item_product_info)
        val productImage: ImageView = itemView.findViewById(R.id.item_product_image)
        val productTitle: TextView = itemView.findViewById(R.id.item_product_title)
        val productPrice: PriceView = itemView.findViewById(R.id.item_product_price)
        val quantityText: TextView = itemView.findViewById(R.id.item_cart_product_quantity)
        val minusCard: CardView = itemView.findViewById(R.id.minus_card)
        val plusCard: CardView = itemView.findViewById(R.id.plus_card)
        val pmDivider: View = itemView.findViewById(R.id.pm_divider)
        val bottomDivider: View = itemView.findViewById(R.id.item_bottom_divider)

        companion object {
            const val DEFAULT_VALUE = 0
        }
    }
}
