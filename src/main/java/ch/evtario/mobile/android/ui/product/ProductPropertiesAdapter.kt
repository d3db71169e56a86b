/*
 * Binds a list of name/value text pairs into a RecyclerView, one row per pair, showing the name as
 * plain text and the value rendered from HTML. A null list counts as empty. onCreateViewHolder
 * inflates each row and stores it in the holder's cardView, which onBindViewHolder then reads.
 */
package ch.evtario.mobile.android.ui.product

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.R

internal class ProductPropertiesAdapter(
    private val dataSet: MutableList<Pair<String, String>>?,
) : RecyclerView.Adapter<ProductPropertiesAdapter.PropertyViewHolder>() {

    internal class PropertyViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        /**
         * Set only in onCreateViewHolder, so a holder made any other way fails on first bind.
         */
        lateinit var cardView: RelativeLayout
    }

    override fun getItemCount(): Int {
        // A null list reports zero items, so onBindViewHolder is never reached for it.
        return dataSet?.size ?: 0
    }

    override fun onBindViewHolder(holder: PropertyViewHolder, position: Int) {
        val card = holder.cardView
        // The position always comes from RecyclerView within the range reported by getItemCount.
        val item = dataSet?.get(position)

        // Property values may contain HTML markup
        val value = Html.fromHtml(item?.second, Html.FROM_HTML_MODE_LEGACY)
        card.findViewById<TextView>(R.id.product_property_name).text = item?.first
        card.findViewById<TextView>(R.id.product_property_value).text = value
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PropertyViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val newCardView = layoutInflater.inflate(
            R.layout.product_property_item, parent, false
        ) as RelativeLayout
        // The cast is needed because the row layout's root must be a RelativeLayout.
        return PropertyViewHolder(newCardView).apply { cardView = newCardView }
    }
}
