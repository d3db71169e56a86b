/*
 * Shows each item of an optional order as a row with its name, a rounded, center-cropped image and
 * either its price or an unavailable label. A null order or item list gives zero rows. Rows are
 * recycled, so each branch of the bind sets the color filter and both visibilities, and nothing
 * from an earlier row carries over.
 */
package ch.evtario.mobile.android.ui.discovery

import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.OrderDetails
import ch.evtario.mobile.android.view.PriceView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

internal class OrderProductAdapter(
  private val orderDetails: OrderDetails?,
) : RecyclerView.Adapter<OrderProductAdapter.OrderProductViewHolder>() {

  /**
   * Returns 0 when either the order or its item list is null.
   */
  override fun getItemCount(): Int = orderDetails?.orderItems?.size ?: 0

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderProductViewHolder {
    val itemView = LayoutInflater.from(parent.context).inflate(R.layout.discovery_order_product_item, parent, false)
    return OrderProductViewHolder(itemView = itemView)
  }

  override fun onBindViewHolder(holder: OrderProductViewHolder, position: Int) {
    holder.nameView.text = orderDetails?.orderItems?.get(position)?.variant?.name
    Glide.with(holder.productImage.context)
      .load(Uri.parse(orderDetails?.orderItems?.get(position)?.cartImage).toString())
      .transform(MultiTransformation(CenterCrop(), RoundedCorners(25)))
      .placeholder(R.drawable.catalog_item_placeholder)
      .into(holder.productImage)
    // Only an exact remaining quantity of 0.0 marks an item as unavailable; a null quantity takes
    // the available branch.
    if (orderDetails?.orderItems?.get(position)?.remainingQuantity == 0.0f) {
      val matrix = ColorMatrix()
      // A saturation of 0 turns the image greyscale to mark the item as sold out.
      matrix.setSaturation(0F)
      holder.productImage.colorFilter = ColorMatrixColorFilter(matrix)
      holder.unavailableLabel.visibility = View.VISIBLE
      holder.priceView.visibility = View.GONE
    } else {
      holder.priceView.setPrice(orderDetails?.orderItems?.get(position)?.price)
      holder.priceView.visibility = View.VISIBLE
      holder.unavailableLabel.visibility = View.GONE
      // Black at alpha 102 of 255 (about 40%), drawn with SRC_ATOP, darkens only the image's
      // opaque pixels and leaves transparent areas as they are.
      holder.productImage.colorFilter = PorterDuffColorFilter(
          Color.argb(102, 0, 0, 0),
          PorterDuff.Mode.SRC_ATOP
        )
    }
  }

  /**
   * Looks up the child views once for each inflated row, so binding does not search the layout
   * again.
   */
  internal class OrderProductViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    val productImage: ImageView = itemView.findViewById(R.id.order_product_image)
    val nameView: TextView = itemView.findViewById(R.id.order_product_name)
    val priceView: PriceView = itemView.findViewById(R.id.order_product_price)
    val unavailableLabel: TextView = itemView.findViewById(R.id.order_product_unavailable)
  }

}
