/*
 * Shows a list of nullable products as cards, all inflated from one layout into a single view
 * holder type. A null entry shows the product view's content area on a flat card. A real product
 * is bound to that view with handler objects built from this adapter and the product, plus the
 * optional popup and selection callbacks. Assigning items does not notify RecyclerView, so callers
 * must trigger the refresh themselves.
 */
package ch.evtario.mobile.android.ui.cart

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.UiHelper
import ch.evtario.mobile.android.api.Product
import ch.evtario.mobile.android.view.ReplaceProductView

import ahoy.setVisibleOrGone

class ReplaceProductsAdapter(
    val context: Context,
    val openProductDetails: (productId: Long) -> Unit,
    val cartViewModel: CartViewModel,
    val showSnackBar: (text: String) -> Unit,
    private val showPopup: ((Product, (Product) -> Unit) -> Unit)?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows match list indexes one to one, and a null entry renders with zero elevation and no
     * product data.
     */
    var items: List<Product?> = ArrayList()

    /**
     * Read at bind time, so a value set after a row was bound only reaches that row on its next
     * bind.
     */
    var productSelectedCallback: ((Product) -> Unit)? = null

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_replace_product, parent, false)
        return ReplaceProductViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast relies on onCreateViewHolder, which only ever creates ReplaceProductViewHolder.
        with(holder as ReplaceProductViewHolder) {
            val product = items[position]
            when (product) {
                null -> {
                    productView.content.setVisibleOrGone(true)
                    cardView.cardElevation = 0f
                }

                else -> {
                    productView.bind(
                        product,
                        ReplaceProductBindAddToCart(this@ReplaceProductsAdapter, product),
                        ReplaceProductBindOpenDetails(this@ReplaceProductsAdapter, product),
                        ReplaceProductBindAskAlert(this@ReplaceProductsAdapter),
                        ReplaceProductBindRequiresAge(this@ReplaceProductsAdapter, product),
                        productJustTouched = showPopup,
                        productStoppedTouching = productSelectedCallback,
                    )

                    // Real products get a 4dp shadow converted to pixels for the view's context,
                    // which sets them apart from null rows at 0.
                    cardView.cardElevation =
                        UiHelper.dpToPx(itemView.context, 4f)
                }
            }
        }
    }

    inner class ReplaceProductViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        val cardView: CardView = itemView.findViewById(R.id.item_search_product_parent_card)

        val productView: ReplaceProductView =
            itemView.findViewById(R.id.item_search_product_card_view)
    }
}
