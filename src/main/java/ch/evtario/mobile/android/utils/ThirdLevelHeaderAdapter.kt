package ch.evtario.mobile.android.utils

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.Taxon
import ch.evtario.mobile.android.fragments.FragmentActionClickListener

/**
 * The subtaxons of an opened catalog header, one row each in its popup: a tap shows the taxon's
 * products and closes the popup.
 */
class ThirdLevelHeaderAdapter(
    private val subtaxons: List<Taxon?>,
    val onTaxonSelected: (Taxon?) -> Unit,
    val onSubtaxonDialogDismissed: () -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = subtaxons.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_popup_subtaxon, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val taxon = subtaxons[position]
        (holder.itemView as TextView).text = taxon?.name
        holder.itemView.setOnClickListener(FragmentActionClickListener(3, taxon, this))
    }
}
