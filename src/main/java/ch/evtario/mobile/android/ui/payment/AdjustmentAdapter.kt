/*
 * Shows price adjustments in a RecyclerView, one row per triple with a label and a price. The
 * caller sets items directly. Two labels, matched against localized strings, get an info icon and
 * a click listener. That listener runs one of the two constructor callbacks and then grays the
 * label through withGrayInfoIcon. All other rows are reset to plain, unclickable text.
 */
package ch.evtario.mobile.android.ui.payment

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.utils.ColorSizeSpan
import ch.evtario.mobile.android.view.PriceView

import java.math.BigDecimal

class AdjustmentAdapter(
    val context: Context?,
    val showCutByHand: () -> Unit,
    val showMinOrderDialog: () -> Unit
) : RecyclerView.Adapter<AdjustmentAdapter.AdjustmentViewHolder>() {

    /**
     * In each triple, first is both the shown label and the key matched against string resources,
     * and second is the price handed to PriceView.
     */
    var items: List<Triple<String, BigDecimal, String>> = emptyList()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdjustmentViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.order_adjustment_item, parent, false)
        val layout = view as ConstraintLayout
        val holder = AdjustmentViewHolder(layout)
        // cardView is lateinit and is set only here, so it is ready before onBindViewHolder reads
        // it.
        holder.cardView = layout
        return holder
    }

    override fun onBindViewHolder(holder: AdjustmentViewHolder, position: Int) {
        holder.cardView.also {
            val labelTextView = it.findViewById<TextView>(R.id.adjustment_label)
            val priceView = it.findViewById<PriceView>(R.id.adjustment_price)

            val item = items[position]
            labelTextView.text = item.first
            priceView.setPrice(item.second)

            // The label is compared with localized strings. If context is null, both branches
            // compare against null, which no String label equals, so every row falls through to
            // else.
            when (item.first) {
                context?.getString(R.string.common_product_handcut) -> {
                    val labelText = withInfoIcon(item.first)
                    labelTextView.setText(labelText)
                    // Kind 0 of ActionClickListener runs showCutByHand and then grays this label.
                    labelTextView.setOnClickListener(ActionClickListener(0, this, item, labelTextView))
                }
                context?.getString(R.string.surcharge_fee_block_text) -> {
                    val labelText = withInfoIcon(item.first)
                    labelTextView.setText(labelText)
                    // Kind 0 of CheckBoxClickListener runs showMinOrderDialog and then grays this
                    // label.
                    labelTextView.setOnClickListener(CheckBoxClickListener(0, this, item, labelTextView))
                }
                else -> {
                    // Holders are recycled, so flags and listener are cleared here. Otherwise a
                    // plain row could keep the click action of a special row bound earlier.
                    labelTextView.paintFlags = 0
                    labelTextView.setOnClickListener(null)
                }
            }
        }
    }

    class AdjustmentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var cardView: ConstraintLayout
    }


    /**
     * Two spaces are appended and the image covers only the last one, so one space stays between
     * text and icon. For example, "Fee" becomes "Fee  " (length 5) with the span over index 4 to
     * 5.
     */
    fun withInfoIcon(text: String): SpannableString {
        val modified = SpannableString(text + "  ")
        modified.setSpan(
            context?.let { ImageSpan(it, R.drawable.info_icon) },
            modified.length - 1,
            modified.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        return modified
    }

    fun withGrayInfoIcon(text: String): SpannableString {
        val modified = SpannableString(text + "  ")
        modified.setSpan(
            context?.let { ImageSpan(it, R.drawable.info_icon) },
            modified.length - 1,
            modified.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        // The color span covers only the original text, from 0 to text.length, so the icon and its
        // spacer keep their own look.
        modified.setSpan(
            context?.resources?.getColor(R.color.global_text_light_gray)
                ?.let { ColorSizeSpan(it) },
            0,
            text.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return modified
    }
}
