/*
 * Shows search hints in a RecyclerView and underlines the keyword inside plain hints. Callers swap
 * the list by assigning hints. Each bound row gets a HintClickListener, which passes the hint at
 * that position back through onHintClickListener.
 */
package ch.evtario.mobile.android.ui.search

import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ch.evtario.mobile.android.R

class SearchHintAdapter(
    val onHintClickListener: (SearchHint) -> Unit
) : RecyclerView.Adapter<SearchHintAdapter.HintViewHolder>() {

    /**
     * Callers replace this list as a whole; assigning it does not notify the adapter.
     */
    var hints = emptyList<SearchHint>()

    override fun getItemCount(): Int {
        return hints.size
    }

    override fun onBindViewHolder(holder: HintViewHolder, position: Int) {
        val hint = hints[position]
        // Row text is set only for hints that have a keyword.
        hint.keyword?.let {
            val spannableString = SpannableString(hint.name ?: "")
            // Hints tied to a taxon show their name without an underline.
            if (hint.taxon == null) {
                try {
                    // The match ignores case: keyword "mil" in "Milk" gives start 0, so characters
                    // 0 to 3 are underlined. If there is no match, start is -1, setSpan throws,
                    // and the catch below leaves the name plain.
                    val start = spannableString.indexOf(it, 0, true)
                    spannableString.setSpan(
                        UnderlineSpan(),
                        start,
                        start + it.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } catch (_: IndexOutOfBoundsException) { }
            }
            holder.hintText.text = spannableString
        }
        // The listener keeps the position, not the hint, so the lookup happens at click time.
        holder.itemView.setOnClickListener(HintClickListener(this, position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HintViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_search_hint, parent, false)
        return HintViewHolder(view)
    }

    class HintViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val hintText: TextView = itemView.findViewById<View>(R.id.search_result_hint_text) as TextView
    }
}
