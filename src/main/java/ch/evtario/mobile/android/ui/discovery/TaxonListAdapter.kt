/*
 * Shows a list of taxa in a RecyclerView, one card per taxon with its name and a rounded image
 * loaded through Glide. The RecyclerView calls onCreateViewHolder to inflate cards, then
 * onBindViewHolder to fill one for a position. Binding also attaches a TaxonClickListener2 that
 * carries the adapter and that position. A tap on the card therefore reaches
 * onListItemClickListener with the Taxon at that index in list.
 */
package ch.evtario.mobile.android.ui.discovery

import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.api.Taxon
import com.bumptech.glide.Glide
import org.koin.core.component.KoinComponent
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class TaxonListAdapter(
    val list: List<Taxon>,
    val onListItemClickListener: (Taxon) -> Unit,
) : RecyclerView.Adapter<ViewHolder>(), KoinComponent {

    /**
     * Holder for each element in the Data set
     */
    class TaxonViewHolder(view: View) : ViewHolder(view) {
        var imageView: ImageView
        var nameView: TextView
        var cardView: CoordinatorLayout

        init {
            cardView = itemView.findViewById(R.id.subtaxon_card)
            imageView = itemView.findViewById(R.id.subtaxon_image)
            nameView = itemView.findViewById(R.id.subtaxon_name)
        }
    }

    /**
     * Creates the View Holder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.discovery_recycler_item, parent, false)
        val tvh = TaxonViewHolder(itemView)

        return tvh
    }

    /**
     * Data set size
     */
    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Binds data to the view
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder returns a TaxonViewHolder for every view type.
        with(holder as TaxonViewHolder) {
            nameView.text = list[position].name
            // A null bestsellerImg makes Uri.parse throw, and the catch logs it and falls back to
            // an empty path, so binding goes on and Glide gets an empty string.
            val imagePath = try {
                Uri.parse(list[position].bestsellerImg).toString()
            } catch (e: NullPointerException) {
                Log.i("TAG", "Loading image error: $e")
                ""
            }

            with(imageView) {
                Glide.with(context)
                    .load(imagePath)
                    .transform(RoundedCorners(10))
                    .placeholder(R.drawable.catalog_item_placeholder)
                    .into(this)
            }

            // A new listener is set at each bind, replacing the one left from the row this
            // recycled card showed before.
            val listener = TaxonClickListener2(this@TaxonListAdapter, position)
            cardView.setOnClickListener(listener)
        }
    }
}
