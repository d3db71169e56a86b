/*
 * Shows selected filter labels as removable chips. setLabels appends a clear-all chip, which is
 * recognised only by its localized text. Tapping a chip fades it out and, 300 ms later on the main
 * thread, passes its text to deleteItem. deleteItem calls onClearAll for the clear-all chip and
 * onLabelSelected for any other chip. The caller sets both callbacks; while they are null, a tap
 * only plays the fade.
 */
package ch.evtario.mobile.android.utils

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.R
import android.os.Handler
import android.os.Looper
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import ahoy.setVisibleOrGone

class FilterLabelAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var onLabelSelected: ((name: String) -> Unit)? = null
    var onClearAll: (() -> Unit)? = null

    /**
     * Any label whose text equals this string is styled and handled as the clear-all chip.
     */
    private val clearAllLabel: String = context.getString(R.string.common_filters_clear_all)
    /**
     * After setLabels this is the caller's own list, and the clear-all text is added to it in
     * place.
     */
    var selectedLabels = mutableListOf<String>()

    /** Removes a tapped label's filter; the clear-all chip clears them all. */
    val deleteItem: ((String) -> Unit)? = { label -> if (label == clearAllLabel) onClearAll?.invoke() else onLabelSelected?.invoke(label) }
    override fun getItemCount(): Int {
        return selectedLabels.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val filterLabelItem = LayoutInflater.from(parent.context)
            .inflate(R.layout.filter_label_item, parent, false) as LinearLayout
        val viewHolder = FilterLabelViewHolder(filterLabelItem)
        viewHolder.cardView = filterLabelItem
        return viewHolder
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val cardView = (holder as FilterLabelViewHolder).cardView
        val label = selectedLabels[position]
        val labelName: TextView = cardView.findViewById(R.id.filter_label_item_name)
        val labelIcon: ImageView = cardView.findViewById(R.id.filter_label_icon)

        labelName.text = label
        if (label == clearAllLabel) {
            cardView.background = ContextCompat.getDrawable(context, R.drawable.global_round_white_background)
            labelName.setTextColor(ContextCompat.getColor(context, R.color.global_text_green))
            labelIcon.setVisibleOrGone(true)
        } else {
            cardView.background = ContextCompat.getDrawable(context, R.drawable.global_round_green_background)
            labelName.setTextColor(ContextCompat.getColor(context, android.R.color.white))
            labelIcon.setColorFilter(ContextCompat.getColor(context, android.R.color.white))
        }

        // The label fades out, and is removed 300 ms after the tap, while the fade still plays.
        cardView.alpha = 1f
        cardView.setOnClickListener { view ->
            YoYo.with(Techniques.FadeOut).duration(350).repeat(0).playOn(view)
            // The label text captured at bind time is passed, not the position, so a later change
            // to the list does not redirect the tap.
            Handler(Looper.getMainLooper()).postDelayed({ deleteItem?.invoke(label) }, 300)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setLabels(list: MutableList<String>) {
        selectedLabels = list
        // An empty list gets no clear-all chip, and a chip already present is not added twice; for
        // example, [Bio, Vegan] becomes [Bio, Vegan, clear-all].
        if(selectedLabels.size > 0 && !selectedLabels.contains(clearAllLabel)) {
            selectedLabels.add(clearAllLabel)
        }
        notifyDataSetChanged()
    }

    class FilterLabelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var cardView: LinearLayout
    }
}
