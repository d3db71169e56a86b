/*
 * Binds the producer details screen. It holds an image pager with its scrolling indicator, the
 * name and details texts, the locality avatar and text, a LinearLayout for certificate images,
 * website and map actions, and the producer's product list. It also holds a placeholder view and
 * the main content view. inflate finds all of them once, from a root it requires to be a
 * FrameLayout.
 */
package ch.evtario.mobile.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager
import ch.evtario.mobile.android.R
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator

/** The views of R.layout.fragment_producer_details, as view binding gives them. */
class FragmentProducerDetailsBinding private constructor(
    private val rootView: FrameLayout,
    val producerDetailsPlaceholder: View,
    val producerDetailsMainView: View,
    val viewPager: ViewPager,
    val indicator: ScrollingPagerIndicator,
    val producerName: TextView,
    val producerDetails: TextView,
    val moreInfoIcon: ImageView,
    val producerLocalityAvatar: ImageView,
    val productDetailsProducerLocality: TextView,
    val certificateImages: LinearLayout,
    val visitWebsiteButton: View,
    val viewMapLinear: View,
    val producerProductsList: RecyclerView,
    val openProducerProducts: View,
) : ViewBinding {
    /**
     * rootView is stored as FrameLayout but handed out as View, as ViewBinding requires.
     */
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentProducerDetailsBinding {
            // The cast needs the layout's root element to be a FrameLayout; any other root throws
            // ClassCastException here.
            val root = inflater.inflate(R.layout.fragment_producer_details, parent, attachToParent) as FrameLayout
            // producerProductsList gets no layout manager in this method, so whoever sets its
            // adapter must also give it one.
            return FragmentProducerDetailsBinding(
                root,
                root.findViewById(R.id.producer_details_placeholder)!!,
                root.findViewById(R.id.producer_details_main_view)!!,
                root.findViewById(R.id.view_pager)!!,
                root.findViewById(R.id.indicator)!!,
                root.findViewById(R.id.producer_name)!!,
                root.findViewById(R.id.producer_details)!!,
                root.findViewById(R.id.more_info_icon)!!,
                root.findViewById(R.id.producer_locality_avatar)!!,
                root.findViewById(R.id.product_details_producer_locality)!!,
                root.findViewById(R.id.certificate_images)!!,
                root.findViewById(R.id.visit_website_button)!!,
                root.findViewById(R.id.view_map_linear)!!,
                root.findViewById(R.id.producer_products_list)!!,
                root.findViewById(R.id.open_producer_products)!!,
            )
        }
    }
}
