/*
 * Shows a list of name and value text pairs in a RecyclerView, one inflated row per pair. A null
 * list counts as empty. The name is set as plain text, and the value is parsed as HTML before
 * display.
 */
package ch.evtario.mobile.android.ui.product

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.R

/**
 * Adapter to hold a list of properties (property name, property value)
 */
class PropertyListAdapter(val properties: List<Pair<String,String>>?) : RecyclerView.Adapter<PropertyListAdapter.PropertyViewHolder>(){

    override fun getItemCount(): Int {
        return properties?.size?:0
    }

    override fun onBindViewHolder(holder: PropertyViewHolder, position: Int) {
        val cardView = holder.cardView
        val p = properties?.get(position)
        // FROM_HTML_MODE_LEGACY turns markup in the value into styled text, so "<b>5</b> kg" shows
        // the 5 in bold.
        val propValue = Html.fromHtml(p?.second, Html.FROM_HTML_MODE_LEGACY)
        cardView.findViewById<TextView>(R.id.product_complex_property_name).setText(p?.first)
        cardView.findViewById<TextView>(R.id.product_complex_property_value).setText(propValue)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PropertyViewHolder {
        // The row layout's root must be a LinearLayout, or this cast throws.
        val textView = LayoutInflater.from(parent.context)
                .inflate(R.layout.product_complex_property_item, parent, false) as LinearLayout

        val vh = PropertyViewHolder(textView)
        // cardView is lateinit, so it must be assigned here before any bind reads it.
        vh.cardView = textView
        return vh
    }


    class PropertyViewHolder(view: View) : RecyclerView.ViewHolder(view){
        lateinit var cardView : LinearLayout
    }

}
