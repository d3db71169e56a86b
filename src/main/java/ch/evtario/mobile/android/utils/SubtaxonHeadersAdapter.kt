/*
 * Binds one catalog header row per taxon and attaches a SubtaxonClickListener to each row's frame.
 * The row whose id equals openedTaxonId is highlighted, and its arrow is saved as headerArrow so
 * SubtaxonDismissListener can turn it back. popupWindow is set by the click listener and closed
 * through dismissSubtaxonDialog, which is also handed to the popup's own adapter. The Context
 * comes from Koin, so Koin must provide one before any row is bound.
 */
package ch.evtario.mobile.android.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.Taxon
import ch.evtario.mobile.android.coroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ahoy.setVisibleOrGone

class SubtaxonHeadersAdapter(var openedTaxonId: Long, private val list: List<Taxon?>, val showProductsForTaxon: (taxon: Taxon?) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), KoinComponent {
    val context: Lazy<Context> = inject()

    var popupWindow: PopupWindow? = null
    var headerArrow: ImageView? = null
    /**
     * The lambda reads popupWindow when it runs, so it closes the popup shown most recently and
     * does nothing if none has been shown.
     */
    val dismissSubtaxonDialog: () -> Unit = { popupWindow?.dismiss() }
    /**
     * When set, the opened header shows this subtaxon's name instead of its own. The id must be in
     * that row's subtaxon list, because first throws NoSuchElementException when nothing matches.
     */
    var selectedSubtaxonId: Long? = null
    /**
     * This is overwritten on every bind with the title text of the row being bound.
     */
    var headerText: String? = null

    class HeaderViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        lateinit var mainLinear: LinearLayout
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as HeaderViewHolder
        // Every holder is marked non-recyclable, so a view keeps the alpha, colours and arrow
        // visibility set for its own position and is not reused for another one.
        viewHolder.setIsRecyclable(false)
        val item = holder.mainLinear
        val listItem: Taxon? = list[position]
        val title: TextView = item.findViewById(R.id.catalog_subtaxon_title)
        val frame: LinearLayout = item.findViewById(R.id.catalog_subtaxon_frame)
        val line: View = item.findViewById(R.id.header_bottomline)
        val arrow: ImageView = item.findViewById(R.id.catalog_header_arrow)
        // This is a mutable copy, so the taxon can be put at the front without changing
        // listItem.taxons.
        val subtaxons = listItem?.taxons?.toMutableList()
        // A second-level taxon is listed first among its own subtaxons
        if (listItem != null && listItem.depth == 2L && !subtaxons.isNullOrEmpty()) {
            subtaxons.add(0, listItem)
            // For example, a depth-2 taxon with three children at position 2 gets a four-entry
            // list with itself first and a hidden arrow. At position 0 the arrow stays visible.
            if (position != 0) arrow.setVisibleOrGone(false)
        }
        // Highlight the header of the opened taxon
        if (listItem != null && listItem.id == openedTaxonId) {
            // The highlight runs in a new main-dispatcher scope on each bind. The SupervisorJob
            // and coroutineExceptionHandler handle any failure inside it.
            CoroutineScope(Dispatchers.Main + SupervisorJob() + coroutineExceptionHandler).launch {
                line.setVisibleOrGone(false)
                frame.alpha = 1f
                // With selectedSubtaxonId set to a child's id, the title becomes that child's name
                // in upper case. Otherwise the opened taxon's own name is shown.
                title.text = (if (selectedSubtaxonId != null) subtaxons?.first { it?.id == selectedSubtaxonId }?.name?.uppercase() else listItem.name.uppercase())
                title.setTextColor(ContextCompat.getColor(context.value, R.color.global_main))
                arrow.setColorFilter(ContextCompat.getColor(context.value, R.color.global_main))
                // The arrow is saved so SubtaxonDismissListener can turn it back when the popup
                // closes.
                headerArrow = arrow
            }
        } else {
            title.text = listItem?.name?.uppercase()
        }
        headerText = title.text.toString()
        // Each bind creates a new listener that holds this row's subtaxon list, position and
        // views.
        frame.setOnClickListener(
            SubtaxonClickListener(
                subtaxons = subtaxons,
                position = position,
                taxon = listItem,
                adapter = this,
                arrow = arrow,
                frame = frame,
            )
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_catalog_subtaxon_header, parent, false) as LinearLayout
        val holder = HeaderViewHolder(itemView)
        holder.mainLinear = itemView
        return holder
    }
}
