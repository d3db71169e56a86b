/*
 * Shows taxons as nested lists. Each row has a label, a plus/minus toggle and its own
 * RecyclerView, which gets a new SubtaxonListAdapter for the row's children. The same showTaxon
 * callback is passed to every level, so a label tap at any depth reaches it. The toggle hands the
 * row's recycler and icons to TaxonListAdapter.toggleSubtaxons. The Context used for colours comes
 * from Koin.
 */
package ch.evtario.mobile.android.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.Taxon
import android.os.Handler
import android.os.Looper
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ahoy.setVisibleOrGone

class SubtaxonListAdapter(private val taxons: List<Taxon>?, val showTaxon: (taxon: Taxon?) -> Unit, private val expanded: Boolean?) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    KoinComponent {
    private val context by inject<Context>()

    class ListItemViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        lateinit var cardView: LinearLayout
    }

    /**
     * A null taxon list shows no rows.
     */
    override fun getItemCount() = taxons?.size ?: 0

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as ListItemViewHolder
        val item = holder.cardView
        val listItem: Taxon? = taxons?.get(position)
        val label: TextView = item.findViewById(R.id.custom_lit_item_label)
        val recycler: RecyclerView = item.findViewById(R.id.subtaxon_list_item_recycler)
        val plus: ImageView = item.findViewById(R.id.subtaxon_list_item_plus)
        val minus: ImageView = item.findViewById(R.id.subtaxon_list_item_minus)
        val plusMinusFrame: FrameLayout = item.findViewById(R.id.subtaxon_list_plus_minus_frame)
        // Only nested adapters are created with expanded set to true. A top-level adapter with
        // null or false keeps the layout's own background.
        if (expanded == true) item.backgroundTintList = ResourcesCompat.getColorStateList(context.resources, R.color.global_main_window_background, null)
        label.text = listItem?.name
        // The row flashes, and the taxon shows while the flash still runs.
        label.setOnClickListener { view ->
            YoYo.with(Techniques.Flash).duration(350L).repeat(0).playOn(view)
            // The callback runs on the main looper 200 ms after the tap and uses the taxon
            // captured when the row was bound.
            Handler(Looper.getMainLooper()).postDelayed({ showTaxon(listItem) }, 200L)
        }
        plusMinusFrame.setOnClickListener { TaxonListAdapter.toggleSubtaxons(recycler, plus, minus) }
        // The toggle stays visible only when the row's taxons list is non-null and empty. A null
        // list does not equal 0, so it hides the toggle too.
        if (listItem?.taxons?.size != 0) plusMinusFrame.setVisibleOrGone(false)
        // Nested levels are always shown with the expanded background
        recycler.adapter = SubtaxonListAdapter(listItem?.taxons?.filterNotNull(), showTaxon, true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The cast requires custom_list_item to have a LinearLayout as its root. The view is
        // inflated against the parent but not attached to it.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.custom_list_item, parent, false) as LinearLayout
        val holder = ListItemViewHolder(itemView)
        holder.cardView = itemView
        return holder
    }
}
