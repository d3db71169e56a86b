/*
 * Adapter that shows a list of missing products, each row a rounded, centre-cropped image loaded
 * with Glide next to a title. The owner assigns products, as pairs of image URL and title, before
 * the list is drawn, and each bind reads the pair at its position.
 */
package ch.evtario.mobile.android.ui.profile

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ch.evtario.mobile.android.R

import com.bumptech.glide.Glide

import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class MissingProductsAdapter : RecyclerView.Adapter<MissingProductsAdapter.MissingProductViewHolder>() {

    /**
     * first is the image URL and second is the title text. It must be assigned before the
     * RecyclerView asks for getItemCount, or the lateinit access throws.
     */
    lateinit var  products : List<Pair<String, String>>

    override fun getItemCount(): Int  = products.size

    override fun onBindViewHolder(holder: MissingProductViewHolder, position: Int) {
        holder.title.text = products[position].second
        // The same placeholder drawable covers loading and failed loads. RoundedCorners takes its
        // radius in pixels, here 25.
        Glide.with(holder.image.context)
            .load(Uri.parse(products[position].first))
            .transform(MultiTransformation(CenterCrop(), RoundedCorners(25)))
            .placeholder(R.drawable.card_view_placeholder_image1)
            .error(R.drawable.card_view_placeholder_image1)
            .into(holder.image)
    }

    override fun onCreateViewHolder(parent : ViewGroup, viewType : Int ) : MissingProductViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.notifications_missing_product_item, parent, false)
        return MissingProductViewHolder(view)

    }


    /**
     * Looks up the title and image views once for each inflated row.
     */
    class MissingProductViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        val title = itemView.findViewById<TextView>(R.id.user_notification_missing_product_title)
        val image = itemView.findViewById<ImageView>(R.id.user_notification_missing_product_image)
    }
}
