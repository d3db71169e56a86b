package ch.evtario.mobile.android.ui.delivery_time

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.SwipeLayout
import ch.evtario.mobile.android.api.LocalCartProduct
import ch.evtario.mobile.android.utils.GlideRequestManagers
import ch.evtario.mobile.android.view.PriceView
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ahoy.ViewUtils

class DeliverySlotsProductAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>(),  KoinComponent {

    private val context: Context by inject<Context>()


    var products = ArrayList<LocalCartProduct>()

    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.item_cart_product_image)
        val title: TextView = itemView.findViewById(R.id.item_cart_product_title)
        val quantity: TextView = itemView.findViewById(R.id.item_cart_product_quantity)
        val price: PriceView = itemView.findViewById(R.id.item_cart_product_price)
        val count: TextView = itemView.findViewById(R.id.item_cart_product_count)
        val infoContainer: ViewGroup = itemView.findViewById(R.id.item_cart_product_info)
        private val swipeContainer: SwipeLayout = itemView.findViewById(R.id.item_cart_swipe_container)
        private val replacementTextView: TextView = itemView.findViewById(R.id.item_cart_replacement_button_text)
        private val surchargeContainer: View = itemView.findViewById(R.id.item_cart_product_price_surcharge_container)
        

        init {
            swipeContainer.setSwipeEnabled(false)
            ViewUtils.setVisibleOrGone(replacementTextView, true)
            ViewUtils.hide(surchargeContainer)

        }
    }

    override fun getItemCount() = products.size

    fun setResults(results: List<LocalCartProduct>) {
        products = ArrayList(results)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder: ProductViewHolder = holder as ProductViewHolder
        val localCartProduct : LocalCartProduct = products[position]
        val defaultBackground = ContextCompat.getColor(context, R.color.white_transp)
        viewHolder.infoContainer.setBackgroundColor(defaultBackground)

        ViewUtils.setVisibleOrGone(viewHolder.count, true)
        GlideRequestManagers.getGlideRequestManager(viewHolder.itemView.context).load(localCartProduct.imageUrl)
        .centerCrop().placeholder(R.drawable.catalog_item_placeholder).error(R.drawable.catalog_item_placeholder).into(viewHolder.image)

        viewHolder.title.text = localCartProduct.name
        viewHolder.quantity.text = localCartProduct.selectedVariant?.label

        viewHolder.price.setPrice(localCartProduct.selectedVariant?.price)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_delivery_product, parent, false)

        return ProductViewHolder(itemView)
    }

}
