/*
 * Feeds a ViewPager with one inflated page per card. instantiateItem builds a page, adds it to the
 * container and returns the view itself as the page's key. That is why isViewFromObject compares
 * the view with that key and destroyItem casts the key back to remove it. Thumb paths are resolved
 * against the stored base_url preference.
 */
package ch.evtario.mobile.android.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.UiHelper
import ch.evtario.mobile.android.api.JumboCard
import com.bumptech.glide.Glide
import com.fredporciuncula.flow.preferences.FlowSharedPreferences
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ahoy.setVisibleOrGone

/**
 * The home screen's banner pager: one page per card, showing its image and title. Tapping a page
 * passes its card to [onCardClick]. A null list shows no pages.
 */
class JumboCardPagerAdapter(
    private val context: Context,
    private val cards: ArrayList<JumboCard>?,
    val onCardClick: (JumboCard) -> Unit,
) : PagerAdapter(), KoinComponent {

    private val preferences: FlowSharedPreferences by inject()

    /**
     * A null list counts as zero pages, so the pager asks instantiateItem for no position and the
     * !! there is not reached.
     */
    override fun getCount(): Int = cards?.size ?: 0

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val card = cards!![position]
        val page = LayoutInflater.from(context).inflate(R.layout.item_jumbo_card, container, false)
        val image = page.findViewById<ImageView>(R.id.jumbo_card_image)
        val title = page.findViewById<TextView>(R.id.jumbo_card_title)

        // A thumb path starting with "/" is on the shop's host, which is base_url without "/api".
        val baseUrl = preferences.getString("base_url", "https://www.shop.example/api/").get()
        val imageUrl = if (card.thumbFile?.startsWith("/") == true) {
            baseUrl.substringBefore("/api") + card.thumbFile
        } else {
            card.thumbFile
        }
        Glide.with(context)
            .load(imageUrl)
            .centerCrop()
            .placeholder(R.drawable.catalog_item_placeholder)
            .error(R.drawable.catalog_item_placeholder)
            .into(image)

        // When attributes is null or has no "title", cardTitle is null and the TextView shows no
        // text.
        val cardTitle = card.attributes?.get("title")
        title.text = cardTitle
        title.setVisibleOrGone(cardTitle.isNullOrBlank())

        // The lambda captures this position's card, so a tap reports the card its page was built
        // from.
        UiHelper.setDelayedClickListener(page) { onCardClick(card) }
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // obj is the page view that instantiateItem returned, so the cast holds.
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj
}
