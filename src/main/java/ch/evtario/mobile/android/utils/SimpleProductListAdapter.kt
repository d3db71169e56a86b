/*
 * Displays a fixed list of products. Each card is inflated from item_replace_product and filled by
 * the ReplaceProductView found inside it. The adapter keeps no state beyond the list it is given,
 * and it reads that list only by size and index.
 */
package ch.evtario.mobile.android.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.Product
import ch.evtario.mobile.android.view.ReplaceProductView

/** Simple adapter to show a product list. */
class SimpleProductListAdapter(
    private val products: List<Product>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int = products.size

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        val viewHolder = holder as ProductViewHolder
        val cardView = viewHolder.cardView
        val product = products[position]
        // The ReplaceProductView is looked up by id inside the card on every bind. It is not
        // cached in the holder.
        val replaceProductView =
            cardView.findViewById<ReplaceProductView>(R.id.item_search_product_card_view)
        // The callbacks do nothing and none asks about age, so the card only displays the product.
        replaceProductView.bind(product, {}, {}, {}, { false }, null, null, false)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val ctx: Context = parent.context
        val inflater = LayoutInflater.from(ctx)
        val cardView = inflater.inflate(R.layout.item_replace_product, parent, false) as CardView
        // cardView is lateinit and is set right after the holder is built, so onBindViewHolder can
        // read it. Binding a holder created any other way would throw
        // UninitializedPropertyAccessException.
        return ProductViewHolder(cardView).apply { this.cardView = cardView }
    }

    class ProductViewHolder(
        view: View,
    ) : RecyclerView.ViewHolder(view) {
        lateinit var cardView: CardView
    }
}
