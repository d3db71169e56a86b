/*
 * Adapter that shows notifications as cards, each with an icon, a message, a relative age and an
 * optional action label, and expands a card's detail when it is tapped. onBindViewHolder fills the
 * collapsed state, hiding every detail section. It registers a card click that calls
 * bindCurrentItem with the holder, the item and its message text. bindCurrentItem picks the detail
 * by event type: a single product row, an HTML message whose images and spans become a
 * MissingProductsAdapter list, a products list, or plain extra text. Any other type goes to the
 * fragment's onFailure. Holders are recycled, so onBindViewHolder and onViewRecycled reset
 * visibility that an earlier expansion changed.
 */
package ch.evtario.mobile.android.ui.profile

import android.content.Context
import android.graphics.Typeface
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ch.evtario.mobile.android.R
import ch.evtario.mobile.android.fragments.NotificationsFragment
import ch.evtario.mobile.android.model.NotificationEventType
import ch.evtario.mobile.android.utils.GlideRequestManagers

import app.notification.EvtarioNotification

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import ahoy.hide
import ahoy.setVisibleOrGone
import ahoy.show

import org.jsoup.Jsoup
import org.jsoup.nodes.Document

class NotificationsAdapter(
    private val notificationsList: ArrayList<EvtarioNotification>,
    private val context: Context,
    @JvmField val delegate: NotificationsFragment
) :
    RecyclerView.Adapter<NotificationsAdapter.NotificationViewHolder>() {

    companion object {
        /**
         * Expands a card in place. It only sets views on the holder, so the view state left by a
         * previous tap is what the next tap sees. messageText is the contents message, else the
         * notification message, else empty.
         */
        fun bindCurrentItem(holder : NotificationViewHolder, curItem : EvtarioNotification, adapter: NotificationsAdapter, messageText : String) {

                with (holder) {
                    header.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    newMark.setVisibleOrGone(true)
                    // An added line item shows the single product row with photo, name, supplier
                    // and quantity, and hides the flag and the action button.
                    if (curItem.eventType == NotificationEventType.ADDED_LINE_ITEM.code) {
                        singleProductView.show()
                        val photo =
                            card.findViewById<ImageView>(R.id.user_notification_info_products_single_photo)
                        val flag =
                            card.findViewById<ImageView>(R.id.user_notification_info_products_single_flag)
                        val name =
                            card.findViewById<TextView>(R.id.user_notification_info_products_single_name)
                        val supplier =
                            card.findViewById<TextView>(R.id.user_notification_info_products_single_supplier)
                        val quantity =
                            card.findViewById<TextView>(R.id.user_notification_info_products_single_quantity)
                        // Name and quantity are set only when present. Otherwise the row keeps its
                        // previous text.
                        curItem.contents?.productName?.let {
                            name.text = it
                        }
                        curItem.contents?.quantity?.let {
                            quantity.text = it
                        }

                        // The supplier is trimmed of spaces only and joined to the region with a
                        // comma, e.g. " Farm " and "North" give "Farm, North".
                        supplier.text = curItem.contents?.supplier?.trim(' ') + ", " + curItem.contents?.supplierRegion
                        // The shared Glide request manager loads the image URL, circle-cropped,
                        // with the placeholder shown while loading and on errors.
                        GlideRequestManagers.getGlideRequestManager(adapter.context)
                            .loadString(curItem.contents?.imageUrl)
                            .placeholder(R.drawable.card_view_placeholder_image1)
                            .error(R.drawable.card_view_placeholder_image1)
                            .circleCrop()
                            .into(photo)
                        flag.hide()
                        actionButton.hide()
                    } else if (curItem.eventType == NotificationEventType.INFO.code) {
                        // The action button's label doubles as the toggle state. A close label
                        // means the card is open, so this tap collapses it back to the formatted
                        // message, hides the list and relabels the button.
                        if (actionButton.text == adapter.context.getString(R.string.common_global_close)) {
                            header.text = curItem.formatMessage()
                            missingProductsRecycler.hide()
                            actionButton.text = adapter.context.getString(R.string.view)
                        } else {

                            // When opening, the header shows the message as compact HTML, and the
                            // same message is then parsed for a product list.
                            actionButton.text = adapter.context.getString(R.string.common_global_close)
                            actionButton.show()
                            header.text =  Html.fromHtml(messageText, Html.FROM_HTML_MODE_COMPACT)
                            val layoutManager = LinearLayoutManager(adapter.context, RecyclerView.VERTICAL, false)
                            val missingProductsView =
                                card.findViewById<RecyclerView>(R.id.user_notification_missing_products_recycler)
                            val doc: Document? = Jsoup.parse(curItem.message.orEmpty())
                            val linksFromContent = mutableListOf<String>()
                            val links = doc?.select("img")
                            val products = mutableListOf<String>()
                            val productsElements = doc?.select("span")
                            links?.forEach { element -> linksFromContent.add(element.attr("src")) }
                            productsElements?.forEach { element -> products.add(element.text()) }
                            // zip pairs the i-th img src with the i-th span text and stops at the
                            // shorter list, so 3 images and 2 spans give 2 products.
                            val missingProducts = linksFromContent.zip(products)
                            // With no pairs, the header keeps the HTML text and the list stays
                            // hidden. With pairs, the header shows only the first paragraph's
                            // text, or is empty if there is no paragraph.
                            if (missingProducts.isNotEmpty()) {
                                val textString = doc?.select("p")?.let{it.getOrNull(0)?.text()}
                                header.text = textString
                                missingProductsView.layoutManager = layoutManager
                                val missingProductsAdapter = MissingProductsAdapter()
                                missingProductsAdapter.products = missingProducts
                                missingProductsView.adapter = missingProductsAdapter
                                missingProductsView.show()
                            }

                        }
                    } else if (curItem.eventType == NotificationEventType.FREE_PRODUCTS_PENDING.code) {
                        // Pending free products hide the action and show messageText as extra
                        // info. The products list is shown only when possibleProductIds is
                        // present, from a main-thread coroutine whose errors are only printed.
                        actionButton.hide()
                        curItem.contents?.possibleProductIds?.let {
                            CoroutineScope(Dispatchers.Main + CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }).launch {
                                multipleProductsRecycler.show()
                            }
                        }

                        moreInfo.show()
                        moreInfo.text = messageText
                    } else if (curItem.eventType == NotificationEventType.ERROR.code) {
                        actionButton.hide()
                        moreInfo.show()
                        moreInfo.text = messageText

                    } else {
                        // Event types not handled above are reported to the fragment instead of
                        // expanding the card.
                        adapter.delegate.onFailure(curItem)
                    }
                }
            }
        }



    override fun getItemCount(): Int {
        return notificationsList.size
    }

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {

        val curItem = notificationsList[position]
        val icon = curItem.getEventIcon(context)
        holder.image.setImageDrawable(icon)

        curItem.title.let { title ->
            holder.header.text = title
        }

        // Tapping the single product row hides it. Because the row has its own listener, the tap
        // is handled there and does not reach the card's listener.
        val consumeClick = ConsumeClickListener()
        holder.singleProductView.setOnClickListener(consumeClick)

        with (holder) {
            // The new mark is visible only when delivered == true, and both null and false hide
            // it.
            newMark.setVisibleOrGone(curItem.delivered == true)
            holder.header.text = curItem.formatMessage()
            if (curItem.delivered == true) {
                header.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }

            // The date uses the largest nonzero unit. 3700 s gives 0 days, 1 hour and 61 minutes,
            // so the hours string with "1". 30 s gives 0 minutes, so the seconds string. A missing
            // age gives an empty date.
            val secondsAgo = curItem.createdSecondsAgo
            val date = secondsAgo?.let {
                val days = TimeUnit.SECONDS.toDays(secondsAgo)
                val hours = TimeUnit.SECONDS.toHours(secondsAgo)
                val minutes = TimeUnit.SECONDS.toMinutes(secondsAgo)

                val daysAgo = if (days > 0) context.getString(R.string.days_ago, days.toString()) else null
                val hoursAgo = if (hours > 0) context.getString(R.string.hours_ago, hours.toString()) else null
                val minutesAgo = if (minutes > 0) context.getString(R.string.minutes_ago, minutes.toString()) else null
                val secondsAgoStr = if (secondsAgo < 60) context.getString(R.string.seconds_ago, secondsAgo.toString()) else null

                daysAgo ?: hoursAgo ?: minutesAgo ?: secondsAgoStr
            } ?: ""

            holder.date.text = date

            // Resets to the collapsed state with every detail section hidden, since a recycled
            // holder may still show what a previous tap expanded.
            holder.multipleProductsRecycler.hide()
            holder.moreInfo.hide()
            holder.singleProductView.hide()
            holder.actionButton.show()
            // The action button shows the item's label when it has one and is hidden otherwise,
            // which overrides the show just above.
            curItem.getActionLabel(context)?.let {
                actionButton.show()
                actionButton.text = it
            } ?: actionButton.hide()
            multipleProductsRecycler.setOnClickListener {
                multipleProductsRecycler.hide()
            }

            // The message text is fixed at bind time and captured by the click listener below.
            val message = curItem.contents?.message ?: curItem.message ?: ""
            card.setOnClickListener { bindCurrentItem(holder, curItem, this@NotificationsAdapter, message) }

        }
    }


    override fun onCreateViewHolder(parent : ViewGroup, viewType : Int ) : NotificationsAdapter.NotificationViewHolder {

            val view = LayoutInflater.from(parent.context).inflate(R.layout.user_notification_cell, parent, false)
            return NotificationViewHolder(view)

    }

    /**
     * onBindViewHolder does not hide the missing products list, so it is hidden here before the
     * holder is reused.
     */
    override fun onViewRecycled(holder: NotificationViewHolder) {
        super.onViewRecycled(holder)
        holder.missingProductsRecycler.hide()
    }


    /**
     * Finds each view of the cell once. bindCurrentItem still looks up the single product fields
     * from card on each tap.
     */
    class NotificationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val card: CardView = itemView.findViewById(R.id.notification_item)
        val image: ImageView = itemView.findViewById(R.id.user_notification_image)
        val header: TextView = itemView.findViewById(R.id.user_notification_header)
        val newMark = itemView.findViewById<View>(R.id.user_notification_new_mark)
        val date: TextView = itemView.findViewById(R.id.user_notification_date)
        val actionButton: TextView = itemView.findViewById(R.id.user_notification_action_button)
        val singleProductView = itemView.findViewById<View>(R.id.user_notification_info_products_single)
        val multipleProductsRecycler = itemView.findViewById<RecyclerView>(R.id.user_notification_info_products_multiple_recycler)
        val moreInfo = itemView.findViewById<TextView>(R.id.user_notification_more_info)
        val missingProductsRecycler = itemView.findViewById<RecyclerView>(R.id.user_notification_missing_products_recycler)


    }

}
