/*
 * Shows payment method rows in a RecyclerView using three layouts: an icon-and-name row, a Google
 * Pay row and a trailing other-method row. getItemViewType picks a view type for each position,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. The other-method
 * row exists only while onOtherClick is set, as one extra position after the last item. A click on
 * an icon row goes through AdapterClickListener to the item's selectionAction. The Google Pay
 * row's button calls its item's action directly.
 */
package app.transaction

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.R

/**
 * Displays a list of payment methods
 */
class PaymentMethodAdapter(values: List<SelectableItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<SelectableItem> = values

    /**
     * Action of the "other payment method" item; the item is only shown when this is set.
     */
    var onOtherClick: (() -> Unit)? = null

    /**
     * Decides which of the Google Pay row's two texts is shown when the row is bound.
     */
    var googlePayButtonVisible: Boolean = true

    /** Shows [items] in place of the current ones, with or without Google Pay's own button. */
    fun update(items: List<SelectableItem>, googlePayButtonVisible: Boolean) {
        this.items = items
        this.googlePayButtonVisible = googlePayButtonVisible
        // Every row is rebound, since both the item list and the Google Pay text choice may have
        // changed.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // Example: 3 items with onOtherClick set give 4 rows, and position 3 is the other-method
        // row.
        return if (onOtherClick != null) {
            items.size + 1
        } else {
            items.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // This check runs first because position items.size lies past the end of items, and
            // the next branch would index out of range.
            onOtherClick != null && position == items.size -> 1
            items[position] is GooglePayItem -> 2
            else -> 0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is IconViewHolder) {
            val selectableItem = items[position]
            // Icon holders are created only for view type 0, meaning items that are not a
            // GooglePayItem. The cast requires every such item to be a PaymentMethodItem.
            selectableItem as PaymentMethodItem

            holder.icon.setImageResource(selectableItem.iconRes)
            holder.text.text = selectableItem.name.resolve(holder.text.context)
            holder.text.contentDescription = selectableItem.contentDescription
        } else if (holder is GooglePayViewHolder) {
            // Exactly one text is visible: the top one when the button is shown, the bottom one
            // otherwise. GONE also frees the hidden text's space.
            if (googlePayButtonVisible) {
                holder.textTop.visibility = View.VISIBLE
                holder.textBottom.visibility = View.GONE
            } else {
                holder.textTop.visibility = View.GONE
                holder.textBottom.visibility = View.VISIBLE
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        when (viewType) {
            1 -> {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.dtpl_other_payment_method_item, parent, false)
                // onOtherClick is read at click time, not at inflation, so it must still be set
                // when the row is tapped.
                view.setOnClickListener { onOtherClick!!() }
                return OtherViewHolder(view)
            }
            2 -> {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.dtpl_google_pay_native_item, parent, false)
                return GooglePayViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.dtpl_payment_method_item, parent, false)

                val icon = view.findViewById<ImageView>(R.id.icon)
                icon.clipToOutline = true

                return IconViewHolder(view)
            }
        }
    }

    inner class OtherViewHolder(view: View) : RecyclerView.ViewHolder(view)

    inner class IconViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.icon)
        val text: TextView = view.findViewById(R.id.text)

        init {
            // AdapterClickListener kind 0 uses this holder's adapterPosition to find the item in
            // items.
            view.setOnClickListener(AdapterClickListener(0, this@PaymentMethodAdapter, this))
        }

    }

    inner class GooglePayViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val textTop: View = view.findViewById(R.id.pay_with_google_pay_text_top)
        val textBottom: View = view.findViewById(R.id.pay_with_google_pay_text_bottom)

        init {
            val button = view.findViewById<View>(R.id.pay_with_google_pay_button)
            // The Google Pay item's own selection runs.
            button.setOnClickListener { items[adapterPosition].selectionAction() }
        }

    }

}
